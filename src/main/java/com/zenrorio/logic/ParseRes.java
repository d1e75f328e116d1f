/*
 * Declares a hook turning a JSON reply and list type into a result.
 */
package com.zenrorio.logic;

import org.json.JSONObject;

public interface ParseRes {
    public Object parseRes(JSONObject jsonObject , int listType);
}
