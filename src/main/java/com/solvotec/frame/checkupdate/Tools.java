/*
 * Joins two names into a slash path, e.g. getKey("Application", "Version") gives
 * "Application/Version".
 */
package com.solvotec.frame.checkupdate;

/**
 * Builds the slash paths that TreeHashMap lookups take.
 */
class Tools {

    /** @return "parent/child" */
    static String getKey(String parent, String child) {
        return parent + "/" + child;
    }
}
