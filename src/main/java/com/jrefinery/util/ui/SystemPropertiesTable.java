/*
 * Declares an empty public class with no fields or methods.
 */
package com.jrefinery.util.ui;

public class SystemPropertiesTable
{
}
