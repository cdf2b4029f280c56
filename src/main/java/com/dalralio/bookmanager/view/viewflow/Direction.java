package com.dalralio.bookmanager.view.viewflow;

/**
 * Horizontal direction with exactly two values, left and right.
 */
enum Direction {

    /**
     * To the left
     */
    LEFT,

    /**
     * To the right
     */
    RIGHT
}
