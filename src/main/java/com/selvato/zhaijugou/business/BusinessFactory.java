/*
 * Process-wide singleton that builds one instance of each listed Business subclass and hands them
 * out by class. On first get, each class's (Context, HttpClient, DaoFactory) constructor is called
 * by reflection with the application context, a new HttpClient per business and one shared
 * DaoFactory. All the instances are then initialised. A class whose construction throws is logged
 * and skipped, so getBusiness returns null for it. close destroys every business and clears the
 * singleton, so the next get builds new instances.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;

import com.lannedor.common.util.LogUtil;
import com.lannedor.http.HttpClient;
import com.lannedor.http.HttpConfig;
import com.selvato.appbase.app.Env;
import com.selvato.zhaijugou.business.dao.DaoFactory;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BusinessFactory implements Business.BusinessObtainer {

    private Context mContext;
    /**
     * Being a set, it keeps each class once, and its iteration order, which is also creation
     * order, is not the order the classes were added.
     */
    private Set<Class<? extends Business>> mBusinessClasses = new HashSet<>();
    /**
     * Keeps creation order, so initialisation and close visit businesses in the order they were
     * built.
     */
    private Map<Class<? extends Business>, Business> mBusinesses = new LinkedHashMap<>();

    private static BusinessFactory sFactory;

    /**
     * Stores the application context rather than the caller's, so the singleton does not keep an
     * Activity alive.
     */
    private BusinessFactory(Context context) {
        mContext = context.getApplicationContext();
        loadAllBusinessClasses();
        createBusinesses();
    }

    private void loadAllBusinessClasses() {
        // The debug-only business is registered only in debug builds; in release,
        // getBusiness(DebugBusiness.class) returns null.
        if (Env.DEBUG) {
            mBusinessClasses.add(DebugBusiness.class);
        }
        mBusinessClasses.add(GlobalBusiness.class);
        mBusinessClasses.add(AreaBusiness.class);
        mBusinessClasses.add(GetSmsvcodeBusiness.class);
        mBusinessClasses.add(LoginSateBusiness.class);
        mBusinessClasses.add(RegisterBusiness.class);
        mBusinessClasses.add(FindBackPwdBusiness.class);
        mBusinessClasses.add(UserinfoBusiness.class);
        mBusinessClasses.add(PlatformGoodsBusiness.class);
        mBusinessClasses.add(PlatformGoodsSearchBusiness.class);
        mBusinessClasses.add(CommonUpdownLoadBusiness.class);
        mBusinessClasses.add(UpdownLoadBusiness.class);
        mBusinessClasses.add(OrderBusiness.class);
        mBusinessClasses.add(ShoppingCartBusiness.class);
        mBusinessClasses.add(GoodsBusiness.class);
        mBusinessClasses.add(HomeGoodsListBusiness.class);
        mBusinessClasses.add(ShopBusiness.class);
        mBusinessClasses.add(GoodsSearchBusiness.class);
        mBusinessClasses.add(LoginSateBusiness.class);
        mBusinessClasses.add(FavoritiesBusiness.class);
        mBusinessClasses.add(SystemMsgBusiness.class);
        mBusinessClasses.add(LBSBusiness.class);
        mBusinessClasses.add(FeedbackBusiness.class);
        mBusinessClasses.add(AddressBusiness.class);
        mBusinessClasses.add(CourierInfoBusiness.class);
        mBusinessClasses.add(CourierWithdrawBusiness.class);
        mBusinessClasses.add(CourierOrderBusiness.class);
        mBusinessClasses.add(PayBusiness.class);
        mBusinessClasses.add(CourierApplyBusiness.class);
        mBusinessClasses.add(EMBusiness.class);
        mBusinessClasses.add(PermissionBusiness.class);
        
    }

    private void createBusinesses() {
        DaoFactory daoFactory = DaoFactory.get(mContext);
        for (Class<? extends Business> clazz : mBusinessClasses) {
            try {
                Constructor<? extends Business> constructor =
                        clazz.getDeclaredConstructor(Context.class, HttpClient.class, DaoFactory.class);
                // Business constructors are protected, so access must be forced before newInstance
                // can call them.
                constructor.setAccessible(true);
                HttpConfig httpConfig = new HttpConfig();
                // Each business gets its own HttpClient with default config, so cancelling
                // requests in one never touches another's client.
                Business business = constructor.newInstance(mContext, new HttpClient(mContext, httpConfig), daoFactory);
                business.setBusinessObtainer(this);
                mBusinesses.put(clazz, business);
            } catch (Exception e) {
                LogUtil.e(BusinessFactory.class.getSimpleName(), "createBusinesses " + clazz.getSimpleName(), e);
            }
        }
        // Initialisation starts only after every business is built and has its obtainer, so an
        // onInited that calls obtainBusiness finds the others.
        for (Business business : mBusinesses.values()){
            if(!business.inited()){
                business.performInit();
            }
        }
    }

    /**
     * Creation is locked on the class object so concurrent first calls build one factory. On later
     * calls the context argument is ignored.
     */
    public static BusinessFactory get(Context context) {
        if (sFactory == null) {
            synchronized (BusinessFactory.class) {
                if (sFactory == null) {
                    sFactory = new BusinessFactory(context);
                }
            }
        }
        return sFactory;
    }

    /**
     * Destroying runs each business's onDestroyed, which by default cancels its tracked requests.
     * Callers that still hold business references keep the destroyed objects.
     */
    public void close() {
        synchronized (BusinessFactory.class) {
            for (Business business : mBusinesses.values()) {
                if (business.inited()) {
                    business.performDestroy();
                }
            }
            mBusinesses.clear();
            sFactory = null;
        }
    }

    /**
     * An unknown or failed class returns null. A business whose init flag is off is initialised
     * here before it is returned.
     */
    @SuppressWarnings("unchecked")
    public <T extends Business> T getBusiness(Class<T> clazz) {
        T t = null;
        synchronized (BusinessFactory.class) {
            t = (T) mBusinesses.get(clazz);
        }
        if (t != null && !t.inited()) {
            t.performInit();
        }
        return t;
    }

    @Override
    public <B extends Business> B obtainBusiness(Class<B> clazz) {
        return getBusiness(clazz);
    }

}
