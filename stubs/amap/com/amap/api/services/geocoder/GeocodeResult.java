/* Stand-in for AMap search's GeocodeResult (address to position): the app never asks for one. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
