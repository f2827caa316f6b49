package com.fenrolor.sfml

/**
 * Marks a class that tests may mock.
 */
@Target(AnnotationTarget.CLASS)
annotation class Mockable
