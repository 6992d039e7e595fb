/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.lantetia.suijishu;

public class DataBindingTriggerClass {}
