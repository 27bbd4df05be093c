/*
 * Pairs a state-selection request body, which Gson serializes under the keys state, language and
 * id, with a response that carries only an error code.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StateBean implements Serializable
{

    /**
     * Not static, so it can be built only through an enclosing StateBean instance.
     */
    @SuppressWarnings("unused")
    public class Request implements Serializable
    {
        public Request(Integer id, String state,String language)
        {
            this.id = id;
            this.state = state;
            this.language = language;
        }

        @SerializedName("state")
        String state;

        @SerializedName("language")
        String language;

        @SerializedName("id")
        Integer id;
    }

    public static class Response implements Serializable
    {
        @SerializedName("error")
        private int error;

        public int getError()
        {
            return error;
        }
    }
}
