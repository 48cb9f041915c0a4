/* Stand-in for Matisse's ImageEngine: the thumbnail loader type (unused: the system picker draws its own). */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
