/*
 * Sizing and string helpers: sp-to-pixel conversion, a multi-pattern replaceEach, and a fragment
 * liveness check. replaceEach hands off to replaceEachInternal for a single pass; that method
 * walks the original text, each time taking the earliest match among all search strings, so
 * replacement output is never searched again.
 */
package com.elvilio.luckysanya.util;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class StringUtils {

    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting; 14 sp at 3.0 gives 42.5, which the
        // cast truncates to 42.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static String replaceEach(String text, String[] searchList, String[] replacementList) {
        // Example: "abcde" with "ab" and "d" replaced by "d" and "t" gives "dcte", because the "d"
        // produced from "ab" is not rescanned.
        return replaceEachInternal(text, searchList, replacementList, false, 0);
    }

    private static String replaceEachInternal(String text, String[] searchList, String[] replacementList, boolean repeat, int timeToLive) {
        // Null or empty text or lists return text unchanged; lists of unequal length throw.
        if (text != null && !text.isEmpty() && searchList != null && searchList.length != 0 && replacementList != null && replacementList.length != 0) {
            if (timeToLive < 0) {
                throw new IllegalStateException("TimeToLive of " + timeToLive + " is less than 0: " + text);
            } else {
                int searchLength = searchList.length;
                int replacementLength = replacementList.length;
                if (searchLength != replacementLength) {
                    throw new IllegalArgumentException("Search and Replace array lengths don't match: " + searchLength + " vs " + replacementLength);
                } else {
                    // Marks search strings with no further occurrence so later scans skip them.
                    boolean[] noMoreMatchesForReplIndex = new boolean[searchLength];
                    int textIndex = -1;
                    int replaceIndex = -1;

                    int tempIndex;
                    for(int i = 0; i < searchLength; ++i) {
                        // Null or empty search strings and null replacements are ignored rather
                        // than failing.
                        if (!noMoreMatchesForReplIndex[i] && searchList[i] != null && !searchList[i].isEmpty() && replacementList[i] != null) {
                            tempIndex = text.indexOf(searchList[i]);
                            if (tempIndex == -1) {
                                noMoreMatchesForReplIndex[i] = true;
                            } else if (textIndex == -1 || tempIndex < textIndex) {
                                textIndex = tempIndex;
                                replaceIndex = i;
                            }
                        }
                    }

                    if (textIndex == -1) {
                        return text;
                    } else {
                        int start = 0;
                        int increase = 0;

                        // 预估替换后增加的长度，用于初始化缓冲区
                        for(tempIndex = 0; tempIndex < searchList.length; ++tempIndex) {
                            if (searchList[tempIndex] != null && replacementList[tempIndex] != null) {
                                int greater = replacementList[tempIndex].length() - searchList[tempIndex].length();
                                if (greater > 0) {
                                    increase += 3 * greater;
                                }
                            }
                        }

                        // Growth is estimated as three times each lengthening, capped at a fifth
                        // of the text: 100 characters with one replacement 2 longer gives 6, so
                        // capacity 106.
                        increase = Math.min(increase, text.length() / 5);
                        StringBuilder buf = new StringBuilder(text.length() + increase);

                        while(textIndex != -1) {
                            for(tempIndex = start; tempIndex < textIndex; ++tempIndex) {
                                buf.append(text.charAt(tempIndex));
                            }

                            buf.append(replacementList[replaceIndex]);
                            // Scanning resumes after the matched text, so overlapping matches are
                            // not replaced: "aaa" with search "aa" gets one replacement.
                            start = textIndex + searchList[replaceIndex].length();
                            textIndex = -1;
                            replaceIndex = -1;

                            for(int i = 0; i < searchLength; ++i) {
                                if (!noMoreMatchesForReplIndex[i] && searchList[i] != null && !searchList[i].isEmpty() && replacementList[i] != null) {
                                    // Search indexes always refer to the original text, not the
                                    // growing buffer.
                                    tempIndex = text.indexOf(searchList[i], start);
                                    if (tempIndex == -1) {
                                        noMoreMatchesForReplIndex[i] = true;
                                    } else if (textIndex == -1 || tempIndex < textIndex) {
                                        textIndex = tempIndex;
                                        replaceIndex = i;
                                    }
                                }
                            }
                        }

                        int textLength = text.length();

                        // Copies whatever follows the last match.
                        for(tempIndex = start; tempIndex < textLength; ++tempIndex) {
                            buf.append(text.charAt(tempIndex));
                        }

                        String result = buf.toString();
                        // replaceEach passes repeat as false, so the result is returned here after
                        // one pass.
                        if (!repeat) {
                            return result;
                        }

                        // Each repeat pass lowers timeToLive by one; going below zero throws.
                        return replaceEachInternal(result, searchList, replacementList, repeat, timeToLive - 1);
                    }
                }
            }
        } else {
            return text;
        }
    }

    public static boolean isFragmentActive(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        Activity activity = fragment.getActivity();
        // False for a null fragment, one not attached to an activity, or one whose activity is
        // finishing.
        return (activity != null && !activity.isFinishing());
    }

}
