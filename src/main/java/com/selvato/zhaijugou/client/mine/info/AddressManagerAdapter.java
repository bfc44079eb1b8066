/*
 * Binds Address rows for the manager screen and patches its data in place after each successful
 * server action, so the list is not reloaded. AddressManagerActivity calls the notifyAfter*
 * methods with the id or Address taken from a result. Each method scans mData, matches rows by id
 * and notifies only the rows it changed. Setting a default, editing and creating each clear the
 * default flag on other rows when a row becomes the default.
 */
package com.selvato.zhaijugou.client.mine.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.adapter.recyclerview.BaseViewHolder;
import com.selvato.zhaijugou.business.entity.Address;
import com.selvato.zhaijugou.client.R;

class AddressManagerAdapter extends BaseQuickAdapter<Address, AddressManagerAdapter.AddressManagerHolder> {

    private Context mContext;

    AddressManagerAdapter(Context context) {
        super(R.layout.address_manger_item);
        mContext = context;
    }

    @Override
    protected void convert(AddressManagerHolder helper, Address item) {
        // Index within the data, with header views excluded; only the first data row hides its
        // divider. Example: layout position 2 with one header gives index 1, so the divider is
        // visible.
        int postition = helper.getLayoutPosition() - getHeaderLayoutCount();

        helper.setText(R.id.address_contact_name_tv, item.contactName);
        helper.setText(R.id.address_contact_phone_tv, item.contactPhone);
        helper.setText(R.id.address_info_tv, item.getDetailAddress());
        // A default row gets the checked icon, the default label and orange text; any other row
        // gets the plain icon, the set-default label and gray text.
        helper.mDefaultCb.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getResources().getDrawable(item.isDefault() ? R.drawable.ic_radio_checked : R.drawable.ic_radio_normal),
                null, null, null);
        helper.mDefaultCb.setText(item.isDefault() ? R.string.default_address_tip : R.string.set_address_default_tip);
        helper.mDefaultCb.setTextColor(
                mContext.getResources().getColor(item.isDefault() ? R.color.colorOrange : R.color.colorGray));
        // These child clicks are the ones AddressManagerActivity's mItemChildClickListener
        // dispatches by view id.
        helper.addOnClickListener(R.id.address_default_cb).addOnClickListener(R.id.address_edit_tv)
                .addOnClickListener(R.id.address_del_tv);
        helper.mDividerView.setVisibility(postition > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * Removes the first row whose id matches, then returns at once. Returning also stops the loop
     * from going on with the old length after the list has shrunk. An empty id changes nothing.
     */
    public void notifyAfterDelSuc(String addressId) {
        if (!TextUtils.isEmpty(addressId)) {
            int length = mData.size();
            for (int i = 0; i < length; i++) {
                Address address = getItem(i);
                if (address != null) {
                    if (addressId.equals(address.id)) {
                        remove(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * One pass sets the matched row as default and clears every other default row, notifying only
     * rows whose flag changed. Example: for [A default, B, C] with B's id, A is cleared and B is
     * set, giving two notifications while C is untouched.
     */
    public void notifyAfterSetDefaultSuc(String addressId) {
        if (!TextUtils.isEmpty(addressId)) {
            int length = mData.size();
            for (int i = 0; i < length; i++) {
                Address currentAddress = mData.get(i);
                if (TextUtils.equals(currentAddress.id, addressId)) {
                    if (!currentAddress.isDefault()) {
                        currentAddress.setDefault();
                        notifyItemChanged(i);
                    }
                } else {
                    if (currentAddress.isDefault()) {
                        currentAddress.cancelDefault();
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Replaces the row with the matching id through setData. If the returned address is the
     * default, every other default row is cleared and refreshed.
     */
    public void notifyAfterEditSuc(Address address) {
        if (address != null && !TextUtils.isEmpty(address.id)) {
            int length = mData.size();
            for (int i = 0; i < length; i++) {
                Address currentAddress = mData.get(i);
                if (TextUtils.equals(address.id, currentAddress.id)) {
                    setData(i, address);
                } else {
                    if (address.isDefault()) {
                        if (currentAddress.isDefault()) {
                            currentAddress.cancelDefault();
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the new row. When the new row is the default, the first other default row found is
     * cleared and the loop stops there.
     */
    public void notifyAfterCreateSuc(Address address) {
        if (address != null) {
            addData(address);
            if (address.isDefault()) {
                int length = mData.size();
                for (int i = 0; i < length; i++) {
                    Address currentAddress = mData.get(i);
                    // The new address keeps its default flag; only the previous default is cleared
                    if (currentAddress != address && currentAddress.isDefault()) {
                        currentAddress.cancelDefault();
                        notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }


    /**
     * Caches the default toggle and the divider so convert can set their drawables, text and
     * visibility directly.
     */
    public static class AddressManagerHolder extends BaseViewHolder {
        private TextView mDefaultCb;
        private View mDividerView;

        public AddressManagerHolder(View view) {
            super(view);
            mDefaultCb = (TextView) view.findViewById(R.id.address_default_cb);
            mDividerView = view.findViewById(R.id.address_divider_view);
        }
    }
}
