/*
 * Lists saved sessions, optionally with a "new session" row at position 0. When that row is shown,
 * getItemCount adds one and getItem shifts positions down by one, so position 0 never reads the
 * list. Binding stores each row's Session in the root view's tag. The click and long-click
 * listeners, set once per holder, read that tag back.
 */
package us.ixbebex.util.journey.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import us.ixbebex.util.adapter.RecyclerArrayAdapter;
import us.ixbebex.util.journey.R;
import us.ixbebex.util.journey.model.answer.Session;

public class SessionAdapter extends RecyclerArrayAdapter<Session, SessionAdapter.SessionHolder> {

    private OnItemClickListener<Session> mOnItemClickListener;
    private OnItemClickListener<Session> mOnItemLongClickListener;
    private boolean mShowNewSession;
    private SimpleDateFormat dateFormat;

    public SessionAdapter(List<Session> sessions, boolean showNewSession) {
        super(sessions);
        mShowNewSession = showNewSession;
        // The pattern prints weekday, day, month name, year, time and zone in the device locale.
        dateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.getDefault());
    }

    @NonNull
    @Override
    public SessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final SessionHolder vh = new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session, parent, false));
        vh.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the new-session row the tag is null, so the click listener is called with a
                // null session.
                if(mOnItemClickListener != null){
                    Session session = (Session) vh.getRootView().getTag();
                    mOnItemClickListener.onItemClicked(session);
                }
            }
        });
        vh.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(mOnItemLongClickListener != null){
                    Session session = (Session) vh.getRootView().getTag();
                    // The new-session row has a null tag, so a long press there returns false and
                    // is not consumed.
                    if(session != null) {
                        mOnItemLongClickListener.onItemClicked(session);
                        return true;
                    }
                }
                return false;
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull SessionHolder holder, int position) {
        String title, date;
        // The tag is reset on every bind because holders are recycled; otherwise a session from an
        // earlier row would be reported for this one.
        if(mShowNewSession && position == 0){
            title = holder.getRootView().getContext().getString(R.string.new_session);
            date = null;
            holder.getRootView().setTag(null);
        }else {
            Session session = getItem(position);
            title = null;
            date = null;
            holder.getRootView().setTag(session);
            // A named session shows its name as the title with the formatted date beneath. An
            // unnamed one shows the formatted date as the title and no date line.
            if (!TextUtils.isEmpty(session.getName())) {
                title = session.getName();
                date = dateFormat.format(session.getDate());
            } else {
                date = null;
                title = dateFormat.format(session.getDate());
            }
        }
        // If the title is empty, the date moves into the title and the date line is cleared, so
        // the date line is never filled while the title is empty.
        holder.getTitle().setText(TextUtils.isEmpty(title) ? date : title);
        holder.getDate().setText(TextUtils.isEmpty(title) ? null : date);
    }

    @Override
    public Session getItem(int position) {
        // Example: with the new-session row shown, position 3 reads list index 2; without it,
        // positions map directly.
        return super.getItem(position - (mShowNewSession ? 1 : 0));
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (mShowNewSession ? 1 : 0);
    }

    public void setOnItemClickListener(OnItemClickListener<Session> onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }
    public void setOnItemLongClickListener(OnItemClickListener<Session> onItemLongClickListener){
        mOnItemLongClickListener = onItemLongClickListener;
    }

    static class SessionHolder extends RecyclerView.ViewHolder {
        private View vRoot;
        private TextView vTitle;
        private TextView vDate;

        SessionHolder(View view) {
            super(view);

            vRoot = view;
            vTitle = view.findViewById(R.id.session_title);
            vDate = view.findViewById(R.id.session_date);
        }

        public View getRootView() {
            return vRoot;
        }

        public TextView getTitle() {
            return vTitle;
        }

        public TextView getDate() {
            return vDate;
        }
    }
}
