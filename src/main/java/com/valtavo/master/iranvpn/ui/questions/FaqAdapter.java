/*
 * Backs the FAQ expandable list: each NamedStringList is one group, whose name fills the question
 * row and whose items fill the answer rows. Group views use the question layout and child views
 * the answer layout, both created by inflateItemView with a ViewHolder stored as the view tag, so
 * a recycled view reuses its holder instead of looking up the text view again. faqItems must be
 * set before the list asks for counts or views.
 */
package com.valtavo.master.iranvpn.ui.questions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtavo.master.iranvpn.R;

import app.group.NamedStringList;

import java.util.List;

public class FaqAdapter extends BaseExpandableListAdapter {

    public List<NamedStringList> faqItems;

    @Override
    public boolean hasStableIds() {
        // Ids equal positions (see getGroupId and getChildId), so a group keeps its id only while
        // the list order is unchanged.
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<String> items = faqItems.get(groupPosition).items;
        if (items == null) {
            return null;
        }
        return items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateItemView(parent, 1);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        String item = faqItems.get(groupPosition).items.get(childPosition);
        holder.tvFaq.setText(item);
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateItemView(parent, 0);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        String item = faqItems.get(groupPosition).name;
        holder.tvFaq.setText(item);
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return faqItems.size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer rows cannot be selected.
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return faqItems.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> items = faqItems.get(groupPosition).items;
        // A group with null items reports zero children, so the list has no child rows to request
        // for it; getChildView itself does not check for null.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // type 0 inflates a question row, any other type an answer row
    public final View inflateItemView(ViewGroup parent, int type) {
        // getGroupView passes 0 and gets the question layout; getChildView passes 1 and gets the
        // answer layout.
        int layoutId = type == 0 ? R.layout.layout_faq_question_item : R.layout.layout_faq_answer_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    public class ViewHolder {

        @BindView(R.id.faq_textview)
        public TextView tvFaq;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
