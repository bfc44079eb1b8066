/*
 * Sends address requests (list, create or edit, delete, set default) through the inherited request
 * method. Each public method only builds a params object and passes it with a group object. When a
 * response arrives, onRequestCallback picks a handler by the request entity's type, parses the
 * response and notifies listeners by callback name. A successful list response also replaces a
 * local cache, which getLocalAddressList hands out as a copy.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.Address;
import com.selvato.zhaijugou.business.entity.request.AddressCreateOrEditParams;
import com.selvato.zhaijugou.business.entity.request.AddressDelParams;
import com.selvato.zhaijugou.business.entity.request.AddressListParams;
import com.selvato.zhaijugou.business.entity.request.AddressSetDefaultParams;
import com.selvato.zhaijugou.business.entity.response.AddressCreateOrAddResult;
import com.selvato.zhaijugou.business.entity.response.AddressListResult;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.AddressListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AddressBusiness extends Business<AddressListener> {

    /**
     * Holds the last successful list result. Both clear-then-addAll and the copy lock the list
     * itself, so a reader never sees it half refilled.
     */
    private List<Address> mAddresses = Collections.synchronizedList(new LinkedList<Address>());

    protected AddressBusiness(Context context, HttpClient httpClient, DaoFactory dao) {
        super(context, httpClient, dao);
    }

    @Override
    protected void onRequestCallback(Content content) {
        // Responses to any other request type are dropped here.
        if (content.requestEntity instanceof AddressListParams) {
            handleAddressListResult(content);
        } else if (content.requestEntity instanceof AddressCreateOrEditParams) {
            handleAddressCreateOrEditResult(content);
        } else if (content.requestEntity instanceof AddressDelParams) {
            handleAddressDelResult(content);
        } else if (content.requestEntity instanceof AddressSetDefaultParams) {
            handleAddressSetDefaultResult(content);
        }
    }

    private void handleAddressListResult(Content content) {
        AddressListResult result = parseResponseString(content, AddressListResult.class);
        // A failed result leaves the cache as it was, but listeners are still notified with it.
        if (result.isSuccess()) {
            synchronized (mAddresses) {
                mAddresses.clear();
                // A successful response with a null list empties the cache instead of failing.
                if (result.addressList != null) {
                    mAddresses.addAll(result.addressList);
                }
            }
        }
        notifyListeners("onHandleAddressListResult", result);
    }

    private void handleAddressCreateOrEditResult(Content content) {
        AddressCreateOrAddResult result = parseResponseString(content, AddressCreateOrAddResult.class);
        // TextUtils.isEmpty is true for null or "", so an id missing from the original request
        // marks an add; a non-empty id marks an edit. The address handed to listeners is rebuilt
        // from the request, not from the response.
        result.isAddMode = TextUtils.isEmpty(result.requestEntity.id);
        result.address = result.requestEntity.toAddress();
        notifyListeners("onHandleAddressCreateOrEditResult", result);
    }

    @SuppressWarnings("unchecked")
    private void handleAddressDelResult(Content content) {
        BaseResult result = new BaseResult<AddressDelParams>();
        // Because of type erasure, getClass() yields plain BaseResult, so the response is parsed
        // without its generic parameter; the first instance only supplies that class and is then
        // replaced.
        result = parseResponseString(content, result.getClass());
        notifyListeners("onHandleAddressDelResult", result);
    }

    @SuppressWarnings("unchecked")
    private void handleAddressSetDefaultResult(Content content) {
        BaseResult result = new BaseResult<AddressSetDefaultParams>();
        // Parsed the same erasure-based way as the delete result.
        result = parseResponseString(content, result.getClass());
        notifyListeners("onHandleAddressSetDefaultResult", result);
    }

    public void getAddressList(@NonNull Object group) {
        AddressListParams params = new AddressListParams();
        request(group, params);
    }

    public List<Address> getLocalAddressList() {
        synchronized (mAddresses) {
            // Copies the list under the lock, so callers can iterate or change the copy without
            // touching the cache; it stays empty until a list request succeeds.
            return new LinkedList<>(mAddresses);
        }
    }

    public void createOrAddress(@NonNull Object group, @NonNull Address address) {
        AddressCreateOrEditParams params = new AddressCreateOrEditParams();
        // The id is copied as it is; leaving it empty makes the response handler treat this as a
        // create.
        params.id = address.id;
        params.address = address.address;
        params.contactName = address.contactName;
        params.contactPhone = address.contactPhone;
        // The boolean default flag is sent as 1 for true and 0 for false.
        params.isDefault = address.isDefault() ? 1 : 0;
        params.cityId = address.cityId;
        params.provincesId = address.provincesId;
        params.areaId = address.areaId;
        request(group, params);
    }

    public void delAddress(@NonNull Object group, @NonNull String addressId) {
        AddressDelParams params = new AddressDelParams();
        params.addressId = addressId;
        request(group, params);
    }

    public void setDefault(@NonNull Object group, @NonNull String addressId) {
        AddressSetDefaultParams params = new AddressSetDefaultParams();
        params.addressId = addressId;
        request(group, params);
    }
}
