/*
 * Loads the host list from app resources once, then answers for each URL whether its host, or any
 * domain above it, is in that list, trying the longest name first and dropping one label per
 * round.
 */
package com.zalsalor.news.india.tamil.newspaper;

import android.content.Context;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The ad filter: a URL is an ad when its host is one of the hosts of R.array.ad_hosts or a
 * subdomain of one.
 */
public class ABc {

    private final Set<String> adHosts;

    public ABc(Context context) {
        adHosts = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.ad_hosts)));
    }

    public boolean isABc(String url) {
        // A URL with no host, such as a data: link, makes getHost return null, so the loop never
        // runs and the answer is false.
        String host = Uri.parse(url).getHost();
        // Drops the leftmost label each round, so a.b.ads.com is checked as itself, b.ads.com and ads.com.
        while (host != null) {
            if (adHosts.contains(host)) return true;
            int dot = host.indexOf('.');
            // A host with no dot left was the last label, so the walk ends; a bare label such as
            // localhost is checked once as itself.
            host = dot < 0 ? null : host.substring(dot + 1);
        }
        return false;
    }
}
