/*
 * Adapts a list of NewsItems to list rows. Each row shows a title, the content and an icon. Rows
 * are recycled, with a ViewHolder kept in the view's tag so the child views are looked up only
 * when a row is first inflated. Each bind sets the icon from the item's type, then replaces it
 * through Glide when the item has an image URL. The share button carries the row's position as its
 * tag.
 */
package us.ixbebex.selmenex.shared.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.util.List;

import org.aclu.mobile.justice.mo.R;

import us.ixbebex.selmenex.rule.api.model.rest.NewsItem;
import us.ixbebex.selmenex.shared.enums.NotificationItemType;

public class newsItemsAdapter extends BaseAdapter {

    public static boolean g_IsScrolling = false;
    private final Context context;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<NewsItem> mNewsItems;


    private LayoutInflater mInflater;

    public newsItemsAdapter(Context context, List<NewsItem> newsItems) {
        this.context = context;
        mNewsItems = newsItems;
        mInflater = LayoutInflater.from(context);
    }


    public int getCount() {
        if (mNewsItems == null) return 0;
        return mNewsItems.size();
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            // Inflates only when no recycled row is offered; the null parent means the layout is
            // built without parent layout params.
            convertView = mInflater.inflate(R.layout.notification_list_item, null);

            holder = new ViewHolder();

            holder.mMessage = (TextView) convertView.findViewById(R.id.notification_message);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.notification_icon);
            holder.mShare = (ImageButton) convertView.findViewById(R.id.notification_share);
            holder.mMessageContent = (TextView) convertView.findViewById(R.id.notification_message_content);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Set on every bind, so a recycled row shares its own item.
        holder.mShare.setTag(position);
        holder.mMessage.setText(mNewsItems.get(position).getTitle());

        holder.mMessageContent.setText(mNewsItems.get(position).getContent());
        // Audio, video and link each get their own icon; any other type, including null, keeps the
        // message icon.
        NotificationItemType type = mNewsItems.get(position).getType();
        int iconResourceId = R.drawable.notification_list_icon_message;
        if (type == NotificationItemType.audio) {
            iconResourceId = R.drawable.notification_list_icon_audio;
        } else if (type == NotificationItemType.video) {
            iconResourceId = R.drawable.notification_list_icon_video;
        } else if (type == NotificationItemType.link) {
            iconResourceId = R.drawable.notification_list_icon_www;
        }


        // The type icon is set first, and a load still pending for the row's earlier item cleared,
        // so that a recycled row loses its old image. A non-empty image URL then replaces it once
        // Glide loads it.
        Glide.with(context).clear(holder.mIcon);
        holder.mIcon.setImageDrawable(ContextCompat.getDrawable(context, iconResourceId));

        // Null and empty URLs both leave the type icon in place.
        if(mNewsItems.get(position).getImageUrl() != null && !mNewsItems.get(position).getImageUrl().equals("")){
            Glide.with(context)
                    .load(mNewsItems.get(position).getImageUrl())
                    .centerCrop()
                    .into(holder.mIcon);
        }

        return convertView;
    }

    @Override
    public NewsItem getItem(int i) {
        return mNewsItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so an item's id changes when items before it are added or
        // removed.
        return i;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    private static class ViewHolder {

        TextView mMessage;
        TextView mMessageContent;
        ImageView mIcon;
        ImageButton mShare;
    }
}
