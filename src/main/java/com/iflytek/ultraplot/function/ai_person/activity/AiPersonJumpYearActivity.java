/*
 * Reuses the workshop host unchanged and only rewrites the fragment arguments:
 * getFragmentArguments copies the launch extras into a new Bundle and overrides "tag_name". The
 * companion is a plain holder of that tag string, with tag() as an alias.
 */
package com.iflytek.ultraplot.function.ai_person.activity;

import android.os.Bundle;

/**
 * Entry that opens the IP character workshop directly in New Year mode (started by component name,
 * e.g. from a server banner). It hosts AiPersonFragment as AiPersonActivity does, with "tag_name"
 * set to this activity's tag, which AiPersonFragment and AiPersonList2Fragment map to mode 1. Other
 * launch extras are passed on unchanged.
 */
public final class AiPersonJumpYearActivity extends AiPersonActivity {

    public static final Companion Companion = new Companion();

    @Override
    public String getPageName() {
        return "AiPersonJumpYearActivity";
    }

    @Override
    public Bundle getFragmentArguments() {
        Bundle extras = getIntent().getExtras();
        // Copying into a new Bundle keeps the intent's own extras untouched by the put below; with
        // no extras, an empty Bundle still carries the tag.
        Bundle arguments = extras != null ? new Bundle(extras) : new Bundle();
        arguments.putString("tag_name", Companion.getTagName());
        return arguments;
    }

    public static final class Companion {
        public final String getTagName() {
            return "AiPersonJumpYearActivity";
        }

        public final String tag() {
            return getTagName();
        }
    }
}
