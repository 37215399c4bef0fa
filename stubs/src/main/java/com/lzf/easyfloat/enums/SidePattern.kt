/* Stand-in for EasyFloat 2.x (com.github.princekin-f:EasyFloat, not served): written from the app's callers. */
package com.lzf.easyfloat.enums

enum class SidePattern {
    DEFAULT, LEFT, RIGHT, TOP, BOTTOM, RESULT_LEFT, RESULT_RIGHT, RESULT_TOP, RESULT_BOTTOM
}
