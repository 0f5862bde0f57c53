package com.zenvaza.epgview.core;

/**
 * Marker interface with no methods. It nests an empty Default class.
 */
public interface EpgMarker {

    public static class Default {
    }
}
