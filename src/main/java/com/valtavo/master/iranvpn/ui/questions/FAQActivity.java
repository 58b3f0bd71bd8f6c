/*
 * Shows the frequently asked questions in an expandable list, where each question is a group and
 * its answer is that group's single child. initViews pairs the two string arrays by position into
 * NamedStringList entries and hands them to a FaqAdapter, while onCreate binds the list view field
 * to the layout.
 */
package com.valtavo.master.iranvpn.ui.questions;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtavo.master.iranvpn.R;

import e.k.a.ui.common.BaseActivity;
import app.group.NamedStringList;

import java.util.ArrayList;
import java.util.List;

public final class FAQActivity extends BaseActivity {

    @BindView(R.id.faq_list_view)
    public ExpandableListView faqListView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_faq;
    }

    @Override
    public void beforeSetContent() {

    }

    @Override
    public void initViews() {
        Resources res = getResources();
        String[] questions = res.getStringArray(R.array.faq_question);
        List<NamedStringList> faqItems = new ArrayList<>();
        String[] answers = res.getStringArray(R.array.faq_answer);
        // Answers are matched to questions by index, so the answer array needs at least as many
        // entries as the question array; for example, question 2 gets answer 2.
        int answersIndex = 0;
        for (String question : questions) {
            NamedStringList faqItem = new NamedStringList(question);
            faqItems.add(faqItem);
            faqItem.items = new ArrayList<>();
            faqItem.items.add(answers[answersIndex++]);
        }
        FaqAdapter adapter = new FaqAdapter();
        adapter.faqItems = faqItems;
        faqListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
