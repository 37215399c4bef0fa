package com.dortefen.mobile.firmim.logic.widget.bubble;

/**
 * One end of the spring between two bubbles: where it is, how big, and its colour.
 */
class Point {
    private float x;
    private float y;
    private float radius;
    private int color;

    Point(float x, float y, float radius, int color) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.color = color;
    }

    float getX() {
        return x;
    }

    void setX(float x) {
        this.x = x;
    }

    float getY() {
        return y;
    }

    float getRadius() {
        return radius;
    }

    int getColor() {
        return color;
    }

    void setColor(int color) {
        this.color = color;
    }
}
