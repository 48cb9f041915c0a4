/*
 * Updates the rescue fragment's chosen location whenever the AMap camera stops moving. Each
 * finished camera move starts an asynchronous reverse-geocode of the map centre. On success the
 * callback writes that point's latitude, longitude and formatted address into the fragment, then
 * calls its showAddress; on failure it shows a short toast.
 */
package com.example.riderslink.ui.rescue

import android.widget.Toast

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult

class MapCameraListener constructor(private val fragment: RescueFragment): AMap.OnCameraChangeListener {

    override fun onCameraChange(cameraPos: CameraPosition?) {

    }

    /**
     * Only the end of a camera move is handled, so dragging the map starts one lookup per stop
     * rather than one per frame.
     */
    override fun onCameraChangeFinish(cameraPos: CameraPosition?) {
        if (cameraPos != null) {
            // Captured here so the asynchronous callback stores the same point that was queried.
            val target = cameraPos.target
            // Searches within 200 of the target, with the point given in AMap coordinates.
            val regeoQuery = RegeocodeQuery(LatLonPoint(cameraPos.target.latitude, cameraPos.target.longitude), 200f, GeocodeSearch.AMAP)
            val geocodeSearch = GeocodeSearch(fragment.context)
            geocodeSearch.setOnGeocodeSearchListener(object: GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
                    // Any result code other than success leaves the fragment's previous
                    // coordinates and address unchanged.
                    if (p1 == AMapException.CODE_AMAP_SUCCESS) {
                        fragment.mLatitude = target.latitude
                        fragment.mLongitude = target.longitude
                        fragment.address = p0?.regeocodeAddress?.formatAddress.toString()
                        fragment.showAddress()
                    } else {
                        Toast.makeText(fragment.context, "地址定位失败", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

                }

            })
            geocodeSearch.getFromLocationAsyn(regeoQuery)
        }
    }
}
