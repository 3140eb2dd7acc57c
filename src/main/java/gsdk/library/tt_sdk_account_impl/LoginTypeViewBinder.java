/*
 * Binds AccountItem rows for a multitype RecyclerView adapter: each row shows its LoginType label
 * and a bound or bind status, and a tap reports the row's adapter position to the
 * ItemClickListener. A row counts as bound when its item says so or when its position equals
 * bindPosition, which setBindPosition can change after creation.
 */
package gsdk.library.tt_sdk_account_impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.module.account.impl.R;

import me.drakeet.multitype.ItemViewBinder;

/** A platform row: its name and its bound state; a tap goes to the listener. */
public class LoginTypeViewBinder extends ItemViewBinder<AccountItem, LoginTypeViewBinder.ViewHolder> {
    private final ItemClickListener listener;
    /**
     * Adapter position shown as bound whatever the item's flag; it is read in onBindViewHolder, so
     * rows already on screen keep their look until they are bound again.
     */
    private int bindPosition;

    public LoginTypeViewBinder(ItemClickListener listener, int bindPosition) {
        this.listener = listener;
        this.bindPosition = bindPosition;
    }

    public void setBindPosition(int bindPosition) {
        this.bindPosition = bindPosition;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_login_type, parent, false));
        // The position is read at click time through getPosition, not captured here, so a recycled
        // holder reports the row it currently shows.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(view, getPosition(holder)));
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AccountItem item) {
        boolean bound = item.isBind || getPosition(holder) == bindPosition;
        holder.name.setText(item.loginType.getName());
        holder.status.setText(bound ? R.string.gsdk_account_bound : R.string.gsdk_account_bind);
        // Opaque ARGB colors: green for bound, grey for not yet bound.
        holder.status.setBackgroundColor(bound ? 0xff2e7d32 : 0xff9e9e9e);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_login_type_name);
            status = itemView.findViewById(R.id.tv_bind_status);
        }
    }
}
