package com.elvalia.clone.download2.util;

public class Constants {

    public static final String FRONT_IMAGE = com.elvalia.clone.core.util.Constants.FRONT_IMAGE;
    public static final String BACK_IMAGE = com.elvalia.clone.core.util.Constants.BACK_IMAGE;
}
