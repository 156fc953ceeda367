/*
 * Immutable holder of a URL, a message and a raw list of choices, each kept exactly as passed.
 */
package com.gallera.stream;

import java.util.List;

public final class VodAsk {
    public final String url;
    public final String msg;
    public final List choices;

    public VodAsk(String url, String msg, List choices){
        this.url=(String)url;this.msg=(String)msg;this.choices=(List)choices;
    }
}
