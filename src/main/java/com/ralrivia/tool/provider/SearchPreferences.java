/*
 * Keeps a most-recent-first search history as one semicolon-joined string in the "search"
 * preference file, reached through a lazily created shared instance. putSearchHistoryWord reads
 * the list through getSearchHistory, moves the word to the front and writes the joined string
 * back. Clearing stores an empty string, which getSearchHistory reads back as an empty list.
 */
package com.ralrivia.tool.provider;

import android.content.Context;
import android.text.TextUtils;

import com.ralrivia.base.provider.base.Preferences;
import com.ralrivia.tool.app.ArchiveApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchPreferences extends Preferences {
    private static SearchPreferences instance;
    private static final String SEARCH_WORD_SPLIT = ";";
    private static final String KEY_SEARCH_HISTORY = "KEY_SEARCH_HISTORY";

    private SearchPreferences() {

    }

    public static SearchPreferences getInstance() {
        if (instance == null) {
            synchronized (SearchPreferences.class) {
                instance = new SearchPreferences();
            }
        }
        return instance;
    }

    @Override
    protected Context getContext() {
        return ArchiveApplication.getIns();
    }

    @Override
    protected String getFileName() {
        return "search";
    }

    public void clearSearchHistoryWord() {
        getEdit().putString(KEY_SEARCH_HISTORY, "").apply();
    }

    public void putSearchHistoryWord(String word) {
        // The separator is stripped so one word can never split into two entries on read; "a;b" is
        // stored as "ab".
        word = word.replace(SEARCH_WORD_SPLIT, "");
        List<String> searchHistoryWord = getSearchHistory();
        // remove drops the first equal entry and add puts the word at index 0, so repeating a
        // search moves it to the front instead of adding a copy.
        searchHistoryWord.remove(word);
        searchHistoryWord.add(0, word);
        StringBuilder stringBuilder = new StringBuilder();
        for (String w : searchHistoryWord) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(SEARCH_WORD_SPLIT);
            }
            stringBuilder.append(w);
        }
        getEdit().putString(KEY_SEARCH_HISTORY, stringBuilder.toString()).apply();
    }

    public List<String> getSearchHistory() {
        List<String> words = new ArrayList<>();
        String search = getSharedPreferences().getString(KEY_SEARCH_HISTORY, "");
        if (!TextUtils.isEmpty(search)) {
            words.addAll(Arrays.asList(search.split(SEARCH_WORD_SPLIT)));
        }
        return words;
    }

}
