package com.valbeto.pickphotos.pickphotos.crop.util;

/**
 * Computes one side of the crop frame from the other three so that width / height equals ratio.
 */
public class RatioUtil {

    public static float calculateLeft(float top, float right, float bottom, float ratio) {
        return right - ratio * (bottom - top);
    }

    public static float calculateTop(float left, float right, float bottom, float ratio) {
        return bottom - (right - left) / ratio;
    }

    public static float calculateRight(float left, float top, float bottom, float ratio) {
        return left + ratio * (bottom - top);
    }

    public static float calculateBottom(float left, float top, float right, float ratio) {
        return top + (right - left) / ratio;
    }
}
