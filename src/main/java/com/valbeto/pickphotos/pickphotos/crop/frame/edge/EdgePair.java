package com.valbeto.pickphotos.pickphotos.crop.frame.edge;

/**
 * Holds two Edge values together in order, as plain public mutable fields.
 */
public class EdgePair {
    public Edge first;
    public Edge second;

    public EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }

}
