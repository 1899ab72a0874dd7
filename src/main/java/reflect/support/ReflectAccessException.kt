package reflect.support

/**
 * Represents an exception which prevents access to a field or method of a class via reflection
 */
class ReflectAccessException internal constructor(cause: IllegalAccessException) : Exception(cause)
