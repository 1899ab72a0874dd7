/*
 * Declares a concrete ATaskRunner subclass that passes itself as the type argument.
 */
package com.gartaro.mobileappkit.task

class KotlinTaskRunner : ATaskRunner<KotlinTaskRunner>()
