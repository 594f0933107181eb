/*
 * Fetches the list of language packs and shows their names. A tap downloads the chosen pack's
 * strings, saves them through ResourceMng, selects that language and closes the screen. Both
 * requests are held in one CompositeDisposable, which onDestroy disposes so that no callback
 * touches the screen after it is gone.
 */
package com.brivolio.vitamen.page;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolio.vitamen.R;
import com.brivolio.vitamen.data.ApiHandler;
import com.brivolio.vitamen.data.LanguageApiHandler;
import com.brivolio.vitamen.data.models.LanguageModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.ResponseBody;

/**
 * Lists the server's language packs; a tap downloads that pack and selects it.
 */
public class LanguagesActivity extends BaseActivity {
    private final LanguageApiHandler mLanguageApiHandler = new LanguageApiHandler();
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_languages);

        TextView title = findViewById(R.id.text_view_title);
        title.setText(mResMng.getString(R.string.left_drawer_menu_languages, "left_drawer_menu_languages"));

        ListView languagesList = findViewById(R.id.list_view_languages);

        // Results come back on the main thread because they fill the list view. A failed request
        // leaves the list empty and goes to handleCommonError.
        mDisposables.add(mLanguageApiHandler.getLanguagePack()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(languages -> {
                    // Names keep the server's order, so a tapped row's position picks the same
                    // LanguageModel in the click listener.
                    List<String> names = new ArrayList<>();
                    for (LanguageModel language : languages) {
                        names.add(language.getName());
                    }
                    languagesList.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, names));
                    languagesList.setOnItemClickListener((parent, view, position, id) -> selectLanguage(languages.get(position)));
                }, error -> ApiHandler.Companion.getApiHandlerInstance().handleCommonError(this, error, "LanguagesActivity", "onCreate")));
    }

    /**
     * Stores the pack under its language code and selects that code, which the legal links and the
     * ordering page carry.
     */
    private void selectLanguage(LanguageModel language) {
        // The body is read with string() before observeOn, so the whole download is read on the io
        // thread, not the main thread.
        mDisposables.add(mLanguageApiHandler.getSpecificLanguage(language.getLanguageUrl())
                .map(ResponseBody::string)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(languageStrings -> {
                    // The strings are saved before the code is selected, so the pack is already
                    // stored once the language becomes the selected one.
                    mResMng.saveLanguage(language.getLanguageCode(), languageStrings);
                    mResMng.saveSelectedLanguage(language.getLanguageCode(), language.getName(), language.getId(), language.getLanguageCode(), "");
                    finish();
                }, error -> ApiHandler.Companion.getApiHandlerInstance().handleCommonError(this, error, "LanguagesActivity", "selectLanguage")));
    }

    @Override
    protected void onDestroy() {
        // A disposed CompositeDisposable also disposes anything added later, so a tap after this
        // point starts no request.
        mDisposables.dispose();
        super.onDestroy();
    }
}
