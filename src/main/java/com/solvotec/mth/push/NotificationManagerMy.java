/*
 * Declares a public class with no fields and no methods beyond the implicit default constructor.
 */
package com.solvotec.mth.push;

public class NotificationManagerMy {

}
