/*
 * Shows a post's Disqus comments: the address built by the caller from discus_url, the short
 * name and the post id is loaded as it is.
 */
package com.zalverel.activity;

public class DisscusCommentsActivity extends WebActivity {
}
