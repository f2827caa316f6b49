/*
 * Badge targets, each with its lowercase text form in value.
 */
package com.fenrolor.sfml

/**
 * What part of an item atom a badge is placed against.
 */
enum class BadgeApplication(val value: String) {
    IMAGE("image"),
    TEXT("text"),
}
