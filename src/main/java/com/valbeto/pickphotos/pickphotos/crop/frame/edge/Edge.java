/*
 * Models the four sides of one crop rectangle as enum constants, each holding a mutable position.
 * Because enum constants are singletons, these positions are global state shared by every caller,
 * so only one rectangle can be edited at a time. moveWithin places a dragged edge from a touch
 * coordinate, keeping it inside a bounding rect and at least 40 units from its opposite edge.
 * clampToNeighbors then rebuilds one edge from the other three so that the ratio holds. snapTo,
 * distanceTo, isNearEdge and crossesLimit compare edges against a bounds rect to decide whether
 * snapping is allowed.
 */
package com.valbeto.pickphotos.pickphotos.crop.frame.edge;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.valbeto.pickphotos.pickphotos.crop.util.RatioUtil;

/**
 * Defines the four edges of a {@link RectF}.
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * Sets the float value associated with this edge
     *
     * @param position the new float value to set.
     */
    public void setPosition(float position) {
        this.position = position;
    }

    /**
     * Shifts the edge by a signed amount; a negative offset moves LEFT or RIGHT leftward and TOP
     * or BOTTOM upward.
     */
    public void offsetPosition(float offset) {
        this.position += offset;
    }

    /**
     * Gets the float value associated with this edge
     *
     * @return The float value associated with this edge
     */
    public float getPosition() {
        return position;
    }

    /**
     * Adjusts the edge to be within the rect and other constraints
     */
    public void moveWithin(float x, float y, @NonNull RectF rect, float bufferDis, float ratio) {
        // LEFT and RIGHT use only x, and TOP and BOTTOM use only y. Each limit function reads the
        // current position of the opposite edge, so that edge must already be up to date.
        switch (this) {
            case LEFT:
                position = limitLeft(x, rect, bufferDis, ratio);
                break;
            case TOP:
                position = limitTop(y, rect, bufferDis, ratio);
                break;
            case RIGHT:
                position = limitRight(x, rect, bufferDis, ratio);
                break;
            case BOTTOM:
                position = limitBottom(y, rect, bufferDis, ratio);
        }
    }

    /**
     * Recomputes this edge from the other three edges so that the given aspect ratio holds.
     */
    public void clampToNeighbors(float ratio) {
        // All four positions are read before the switch, so the edge being recomputed never feeds
        // its own old value into RatioUtil.
        float left = LEFT.getPosition();
        float top = TOP.getPosition();
        float right = RIGHT.getPosition();
        float bottom = BOTTOM.getPosition();
        switch (this) {
            case LEFT:
                position = RatioUtil.calculateLeft(top, right, bottom, ratio);
                break;
            case TOP:
                position = RatioUtil.calculateTop(left, right, bottom, ratio);
                break;
            case RIGHT:
                position = RatioUtil.calculateRight(left, top, bottom, ratio);
                break;
            case BOTTOM:
                position = RatioUtil.calculateBottom(left, top, right, ratio);
                break;
        }
    }

    /**
     * Checks whether snapping the given perpendicular edge to the bounds would push the
     * ratio-adjusted rectangle outside the bounds.
     *
     * @return {@code true} if the resulting rectangle lies outside the bounds, or the edge pair
     * is not handled.
     */
    public boolean crossesLimit(@NonNull Edge parallelEdge, @NonNull RectF bounds, float ratio) {
        // This is how far parallelEdge would move if it snapped to bounds: positive when the
        // bounds side lies further right or down.
        float distance = parallelEdge.distanceTo(bounds);
        switch (this) {
            case LEFT:
                if (parallelEdge.equals(Edge.TOP)) {
                    float top = bounds.top;
                    // The edge opposite the snapped one is moved by the negative of that distance,
                    // and the edge itself is recomputed from the ratio and tested against bounds.
                    float bottom = BOTTOM.getPosition() - distance;
                    float right = RIGHT.getPosition();
                    return isOutside(top, RatioUtil.calculateLeft(top, right, bottom, ratio), bottom, right, bounds);
                }
                if (parallelEdge.equals(Edge.BOTTOM)) {
                    float top = TOP.getPosition() - distance;
                    float bottom = bounds.bottom;
                    float right = RIGHT.getPosition();
                    return isOutside(top, RatioUtil.calculateLeft(top, right, bottom, ratio), bottom, right, bounds);
                }
                break;
            case TOP:
                if (parallelEdge.equals(Edge.LEFT)) {
                    float left = bounds.left;
                    float right = RIGHT.getPosition() - distance;
                    float bottom = BOTTOM.getPosition();
                    return isOutside(RatioUtil.calculateTop(left, right, bottom, ratio), left, bottom, right, bounds);
                }
                if (parallelEdge.equals(Edge.RIGHT)) {
                    float left = LEFT.getPosition() - distance;
                    float right = bounds.right;
                    float bottom = BOTTOM.getPosition();
                    return isOutside(RatioUtil.calculateTop(left, right, bottom, ratio), left, bottom, right, bounds);
                }
                break;
            case RIGHT:
                if (parallelEdge.equals(Edge.TOP)) {
                    float top = bounds.top;
                    float bottom = BOTTOM.getPosition() - distance;
                    float left = LEFT.getPosition();
                    return isOutside(top, left, bottom, RatioUtil.calculateRight(left, top, bottom, ratio), bounds);
                }
                if (parallelEdge.equals(Edge.BOTTOM)) {
                    float top = TOP.getPosition() - distance;
                    float bottom = bounds.bottom;
                    float left = LEFT.getPosition();
                    return isOutside(top, left, bottom, RatioUtil.calculateRight(left, top, bottom, ratio), bounds);
                }
                break;
            case BOTTOM:
                if (parallelEdge.equals(Edge.LEFT)) {
                    float left = bounds.left;
                    float right = RIGHT.getPosition() - distance;
                    float top = TOP.getPosition();
                    return isOutside(top, left, RatioUtil.calculateBottom(left, top, right, ratio), right, bounds);
                }
                if (parallelEdge.equals(Edge.RIGHT)) {
                    float left = LEFT.getPosition() - distance;
                    float right = bounds.right;
                    float top = TOP.getPosition();
                    return isOutside(top, left, RatioUtil.calculateBottom(left, top, right, ratio), right, bounds);
                }
                break;
        }
        // Any pairing not listed, such as LEFT with RIGHT or an edge with itself, counts as
        // outside, so callers treat it as not allowed.
        return true;
    }

    private boolean isOutside(float top, float left, float bottom, float right,
                              @NonNull RectF bounds) {
        // The comparisons are strict, so a side lying exactly on the bounds still counts as
        // inside.
        return top < bounds.top || left < bounds.left || bottom > bounds.bottom
                || right > bounds.right;
    }

    /**
     * Snaps this edge to the matching side of the given rectangle.
     *
     * @return How far the edge moved
     */
    public float snapTo(@NonNull RectF bounds) {
        // Returns the signed move. For example, LEFT at 50 snapped to a bounds left of 20 returns
        // -30.
        float previous = position;
        switch (this) {
            case LEFT:
                position = bounds.left;
                break;
            case TOP:
                position = bounds.top;
                break;
            case RIGHT:
                position = bounds.right;
                break;
            case BOTTOM:
                position = bounds.bottom;
                break;
        }
        return position - previous;
    }

    /**
     * Find the distance from this edge to the same edge in another rectangle.
     *
     * @return The distance between this edge and the same edge in another rectangle.
     */
    public float distanceTo(@NonNull RectF rect) {
        float distance;
        // Measured as the rect side minus this edge. For example, TOP at 80 against a rect top of
        // 100 gives 20.
        float toPosition = position;
        switch (this) {
            case LEFT:
                distance = rect.left - toPosition;
                break;
            case TOP:
                distance = rect.top - toPosition;
                break;
            case RIGHT:
                distance = rect.right - toPosition;
                break;
            default:
                distance = rect.bottom - toPosition;
        }
        return distance;
    }

    /**
     * Both width and height read the shared positions, so they reflect whichever edges were set
     * last.
     */
    public static float width() {
        return RIGHT.getPosition() - LEFT.getPosition();
    }

    public static float height() {
        return BOTTOM.getPosition() - TOP.getPosition();
    }

    /**
     * Checks whether this edge lies within the tolerance of the matching side of the bounds.
     *
     * @return {@code true} if this edge is near that side, {@code false} otherwise.
     */
    public boolean isNearEdge(@NonNull RectF bounds, float tolerance) {
        switch (this) {
            case LEFT:
                // The difference is signed, so an edge already past the bounds gives a negative
                // value and is always reported as near.
                return position - bounds.left < tolerance;
            case TOP:
                return position - bounds.top < tolerance;
            case RIGHT:
                return bounds.right - position < tolerance;
            default:
                return bounds.bottom - position < tolerance;
        }
    }

    /**
     * Starts at 0 for every constant until a setter, snap or move assigns it.
     */
    private float position;

    private static float limitLeft(float x, @NonNull RectF rect, float bufferDis,
                                  float ratio) {
        // A touch within bufferDis of rect.left, or anywhere left of it, snaps to rect.left before
        // any size limit is checked.
        if (x - rect.left < bufferDis) return rect.left;
        float limitLeft = RIGHT.getPosition() - 40.0F;
        float limitLeftWithRatio =  RIGHT.getPosition() - 40.0F * ratio;
        // The result is the smallest of x and two caps: one keeps the width at least 40, and one
        // keeps the ratio-implied height (RIGHT - x) / ratio at least 40. For example, with RIGHT
        // at 200, ratio 1 and x at 180, both caps give 160, so the result is 160. With x at 100,
        // neither cap applies and 100 is returned.
        limitLeft = Math.min(x, Math.min(x >= limitLeft ? RIGHT.getPosition() - 40.0F :
                Float.POSITIVE_INFINITY, (RIGHT.getPosition() - x) / ratio <= 40.0F ?
                limitLeftWithRatio : Float.POSITIVE_INFINITY));
        return limitLeft;
    }

    private static float limitRight(float x, @NonNull RectF rect, float bufferDis,
                                   float ratio) {
        // Mirrors limitLeft: near or beyond rect.right snaps to it, and otherwise the largest of x
        // and the caps keeps RIGHT at least 40 and 40 * ratio to the right of LEFT when they
        // apply.
        if (rect.right - x < bufferDis) return rect.right;
        float limitRight = LEFT.getPosition() + 40.0F;
        float limitRightWithRatio = LEFT.getPosition() + 40.0F * ratio;
        limitRight = Math.max(x, Math.max(x <= limitRight ? LEFT.getPosition() + 40.0F :
                Float.NEGATIVE_INFINITY, (x - LEFT.getPosition()) / ratio <= 40.0F ?
                limitRightWithRatio : Float.NEGATIVE_INFINITY));
        return limitRight;
    }

    private static float limitTop(float y, @NonNull RectF rect, float bufferDis,
                                 float ratio) {
        // Here ratio multiplies the height instead of dividing the width, so the second cap keeps
        // (BOTTOM - y) * ratio at least 40 by placing the top at BOTTOM - 40 / ratio.
        if (y - rect.top < bufferDis) return rect.top;
        float limitTop = BOTTOM.getPosition() - 40.0F;
        float limitTopWithRatio = BOTTOM.getPosition() - 40.0F / ratio;
        limitTop = Math.min(y, Math.min(y >= limitTop ? BOTTOM.getPosition() - 40.0F :
                Float.POSITIVE_INFINITY, (BOTTOM.getPosition() - y) * ratio <= 40.0F ?
                limitTopWithRatio : Float.POSITIVE_INFINITY));
        return limitTop;
    }

    private static float limitBottom(float y, @NonNull RectF rect, float bufferDis,
                                    float ratio) {
        if (rect.bottom - y < bufferDis) return rect.bottom;
        float limitPos = TOP.getPosition() + 40.0F;
        float limitPosWithScale = TOP.getPosition() + 40.0F / ratio;
        float limitPosWithHeight = y <= limitPos ? TOP.getPosition() + 40.0F :
                Float.NEGATIVE_INFINITY;
        // Takes the largest of y and the two caps, so the bottom stays at least 40 below TOP, and
        // far enough below for (y - TOP) * ratio to reach 40.
        limitPos = Math.max(y, Math.max((y - TOP.getPosition()) * ratio <= 40.0F ?
                limitPosWithScale : Float.NEGATIVE_INFINITY, limitPosWithHeight));
        return limitPos;
    }
}
