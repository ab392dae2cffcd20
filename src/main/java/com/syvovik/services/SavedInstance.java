/*
 * Holds values for the whole process in one static map, plus two key names.
 */
package com.syvovik.services;

import java.util.HashMap;

public class SavedInstance {

    public static final String KEY_OPEN_FLAG = "KEY_OPEN_FLAG";

    public static final String KEY_DEFAULT = "KEY_DEFAULT";

    public static HashMap<String, Object> map = new HashMap<>();

}
