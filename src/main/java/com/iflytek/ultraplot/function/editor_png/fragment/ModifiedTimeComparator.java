/*
 * Compares the second file's last-modified time against the first's, so sorting puts newer files
 * first; equal times count as equal.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/** Orders files newest first. */
public final class ModifiedTimeComparator<T> implements Comparator {
  @Override
  public final int compare(Object a, Object b) {
    File file = (File) b;
    File file2 = (File) a;
    return ComparisonsKt.compareValues(file.lastModified(), file2.lastModified());
  }
}
