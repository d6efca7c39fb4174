/*
 * Builds the dependency-injection component that gives each screen of the app its presenter. The
 * Builder takes a PresenterFactory, and build() constructs the component. The constructor then
 * wraps a factory-backed provider for each of the home, order, me and type presenters in
 * DoubleCheck. Each public inject overload forwards to the private injectMembers overload of the
 * same argument type. That overload calls the screen's static bind method with one presenter from
 * the matching provider. Because the providers are memoized, every screen injected from one
 * component through the same provider receives the same presenter object.
 */
package com.gartevan.injection;

import com.gartevan.repairrent.di.injection.HomePresenterProvider;
import com.gartevan.repairrent.di.injection.MePresenterProvider;
import com.gartevan.repairrent.di.injection.OrderPresenterProvider;
import com.gartevan.repairrent.di.injection.PresenterFactory;
import com.gartevan.repairrent.di.injection.TypePresenterProvider;
import com.gartevan.repairrent.feature.authorize.InputCodeActivity;
import com.gartevan.repairrent.feature.authorize.InputCodeInjector;
import com.gartevan.repairrent.feature.authorize.LoginActivity;
import com.gartevan.repairrent.feature.authorize.LoginInjector;
import com.gartevan.repairrent.feature.authorize.RegisterActivity;
import com.gartevan.repairrent.feature.authorize.RegisterInjector;
import com.gartevan.repairrent.feature.home.AddAddressInjector;
import com.gartevan.repairrent.feature.home.AddaddressActivity;
import com.gartevan.repairrent.feature.home.AddressListActivity;
import com.gartevan.repairrent.feature.home.AddressListInjector;
import com.gartevan.repairrent.feature.home.AreaActivity;
import com.gartevan.repairrent.feature.home.AreaInjector;
import com.gartevan.repairrent.feature.home.ChildTypeActivity;
import com.gartevan.repairrent.feature.home.ChildTypeInjector;
import com.gartevan.repairrent.feature.home.ConfirmOrderActivity;
import com.gartevan.repairrent.feature.home.ConfirmOrderInjector;
import com.gartevan.repairrent.feature.home.CusServiceActivity;
import com.gartevan.repairrent.feature.home.CusServiceInjector;
import com.gartevan.repairrent.feature.home.EditAddActivity;
import com.gartevan.repairrent.feature.home.EditAddInjector;
import com.gartevan.repairrent.feature.home.GoodsDetailActivity;
import com.gartevan.repairrent.feature.home.GoodsDetailInjector;
import com.gartevan.repairrent.feature.home.GoodsReferenceFragment;
import com.gartevan.repairrent.feature.home.HomeContainerInjector;
import com.gartevan.repairrent.feature.home.HomeFragment;
import com.gartevan.repairrent.feature.home.HomeFragmentInjector;
import com.gartevan.repairrent.feature.home.ocr.UploadOcrActivity;
import com.gartevan.repairrent.feature.home.ocr.UploadOcrInjector;
import com.gartevan.repairrent.feature.home.presenter.HomePresenter;
import com.gartevan.repairrent.feature.me.LogisticDetailActivity;
import com.gartevan.repairrent.feature.me.LogisticDetailInjector;
import com.gartevan.repairrent.feature.me.MeFragment;
import com.gartevan.repairrent.feature.me.MeFragmentInjector;
import com.gartevan.repairrent.feature.me.NickNameActivity;
import com.gartevan.repairrent.feature.me.NickNameInjector;
import com.gartevan.repairrent.feature.me.OrderDetailActivity;
import com.gartevan.repairrent.feature.me.OrderDetailInjector;
import com.gartevan.repairrent.feature.me.OrderInjectorK;
import com.gartevan.repairrent.feature.me.PayActivity;
import com.gartevan.repairrent.feature.me.PayInjector;
import com.gartevan.repairrent.feature.me.PcentronalActivity;
import com.gartevan.repairrent.feature.me.PcentronalInjector;
import com.gartevan.repairrent.feature.me.PhoneReturnActivity;
import com.gartevan.repairrent.feature.me.SexChooseActivity;
import com.gartevan.repairrent.feature.me.UsIcCardActivity;
import com.gartevan.repairrent.feature.me.LeaseInfoFragment;
import com.gartevan.repairrent.feature.me.LeaseInfoInjector;
import com.gartevan.repairrent.feature.me.LeasePeriodFragment;
import com.gartevan.repairrent.feature.me.LeasePeriodInjector;
import com.gartevan.repairrent.feature.me.PhoneReturnInjector;
import com.gartevan.repairrent.feature.me.SexChooseInjector;
import com.gartevan.repairrent.feature.me.UsIcCardInjector;
import com.gartevan.repairrent.feature.me.order.OrderListInjector;
import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter;
import com.gartevan.repairrent.feature.me.presenter.MePresenter;
import com.gartevan.repairrent.feature.type.GoodsTypeActivity;
import com.gartevan.repairrent.feature.type.GoodsTypeInjector;
import com.gartevan.repairrent.feature.type.TypeFragment;
import com.gartevan.repairrent.feature.type.TypeInjector;
import com.gartevan.repairrent.feature.type.presenter.TypePresenter;

/**
 * Hands each screen its presenter from one of four providers that are created once per component.
 * Instances come only from builder().initialize(...).build().
 */
public final class ActivityComponentImpl implements ActivityInjector {
  /**
   * Memoized by DoubleCheck in initialize, so HomeFragment, GoodsDetailActivity,
   * GoodsReferenceFragment, AddaddressActivity, AddressListActivity, AreaActivity,
   * EditAddActivity, ConfirmOrderActivity and ChildTypeActivity all receive one shared
   * HomePresenter.
   */
  private javax.inject.Provider<HomePresenter> homeProvider;

  /**
   * Shared OrderPresenter for MeFragment, both OrderListFragment classes, OrderDetailActivity,
   * LeaseInfoFragment, LeasePeriodFragment, LogisticDetailActivity, PayActivity and
   * PhoneReturnActivity.
   */
  private javax.inject.Provider<OrderPresenter> orderProvider;

  /**
   * Shared MePresenter for LoginActivity, RegisterActivity, InputCodeActivity, PcentronalActivity,
   * SexChooseActivity, NickNameActivity, UsIcCardActivity, UploadOcrActivity and
   * CusServiceActivity.
   */
  private javax.inject.Provider<MePresenter> meProvider;

  /**
   * Shared TypePresenter, used only by TypeFragment and GoodsTypeActivity.
   */
  private javax.inject.Provider<TypePresenter> typeProvider;

  /**
   * Private, so the only path here is Builder.build(), which has already rejected a missing
   * factory. initialize then fills all four providers before any inject call can run.
   */
  private ActivityComponentImpl(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a fresh Builder each time, and its factory stays null until initialize is called on
   * it.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * DoubleCheck.provider wraps each factory-backed provider so that the first get() creates the
   * presenter and caches it, and later get() calls return that same object. Nothing is created
   * until a screen is injected, and all four providers draw on the one PresenterFactory. For
   * example, injecting HomeFragment and then GoodsDetailActivity calls homeProvider.get() twice
   * but yields a single HomePresenter.
   */
  private void initialize(final Builder builder) {
    this.homeProvider = dagger.internal.DoubleCheck.provider(HomePresenterProvider.create(builder.presenterFactory));
    this.orderProvider = dagger.internal.DoubleCheck.provider(OrderPresenterProvider.create(builder.presenterFactory));
    this.meProvider = dagger.internal.DoubleCheck.provider(MePresenterProvider.create(builder.presenterFactory));
    this.typeProvider = dagger.internal.DoubleCheck.provider(TypePresenterProvider.create(builder.presenterFactory));
  }

  /**
   * Each public inject method only delegates. Java picks the private injectMembers overload from
   * the argument's static type, and the instance that overload returns is discarded here.
   */
  @Override
  public void inject(HomeFragment homeFragment) {
    injectMembers(homeFragment);
  }

  @Override
  public void inject(MeFragment meFragment) {
    injectMembers(meFragment);
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    injectMembers(loginActivity);
  }

  @Override
  public void inject(RegisterActivity registerActivity) {
    injectMembers(registerActivity);
  }

  @Override
  public void inject(InputCodeActivity inputCodeActivity) {
    injectMembers(inputCodeActivity);
  }

  @Override
  public void inject(GoodsDetailActivity goodsDetailActivity) {
    injectMembers(goodsDetailActivity);
  }

  @Override
  public void inject(TypeFragment typeFragment) {
    injectMembers(typeFragment);
  }

  @Override
  public void inject(GoodsReferenceFragment goodsReferenceFragment) {
    injectMembers(goodsReferenceFragment);
  }

  @Override
  public void inject(GoodsTypeActivity goodsTypeActivity) {
    injectMembers(goodsTypeActivity);
  }

  @Override
  public void inject(AddaddressActivity addaddressActivity) {
    injectMembers(addaddressActivity);
  }

  @Override
  public void inject(AddressListActivity addressListActivity) {
    injectMembers(addressListActivity);
  }

  @Override
  public void inject(AreaActivity areaActivity) {
    injectMembers(areaActivity);
  }

  @Override
  public void inject(PcentronalActivity pcentronalActivity) {
    injectMembers(pcentronalActivity);
  }

  @Override
  public void inject(EditAddActivity editAddActivity) {
    injectMembers(editAddActivity);
  }

  @Override
  public void inject(SexChooseActivity sexChooseActivity) {
    injectMembers(sexChooseActivity);
  }

  @Override
  public void inject(NickNameActivity nickNameActivity) {
    injectMembers(nickNameActivity);
  }

  @Override
  public void inject(ConfirmOrderActivity confirmOrderActivity) {
    injectMembers(confirmOrderActivity);
  }

  @Override
  public void inject(UsIcCardActivity usIcCardActivity) {
    injectMembers(usIcCardActivity);
  }

  @Override
  public void inject(LeaseInfoFragment leaseInfoFragment) {
    injectMembers(leaseInfoFragment);
  }

  @Override
  public void inject(ChildTypeActivity childTypeActivity) {
    injectMembers(childTypeActivity);
  }

  /**
   * There are two different classes named OrderListFragment, one in the order package and one in
   * the me package, so both are written fully qualified. This one is bound through
   * OrderListInjector and the next through OrderInjectorK, and both get the shared OrderPresenter.
   */
  @Override
  public void inject(com.gartevan.repairrent.feature.me.order.OrderListFragment orderListFragment) {
    injectMembers(orderListFragment);
  }

  @Override
  public void inject(com.gartevan.repairrent.feature.me.OrderListFragment orderListFragment) {
    injectMembers(orderListFragment);
  }

  @Override
  public void inject(OrderDetailActivity orderDetailActivity) {
    injectMembers(orderDetailActivity);
  }

  @Override
  public void inject(LeasePeriodFragment leasePeriodFragment) {
    injectMembers(leasePeriodFragment);
  }

  @Override
  public void inject(LogisticDetailActivity logisticDetailActivity) {
    injectMembers(logisticDetailActivity);
  }

  @Override
  public void inject(PayActivity payActivity) {
    injectMembers(payActivity);
  }

  @Override
  public void inject(PhoneReturnActivity phoneReturnActivity) {
    injectMembers(phoneReturnActivity);
  }

  @Override
  public void inject(UploadOcrActivity uploadOcrActivity) {
    injectMembers(uploadOcrActivity);
  }

  @Override
  public void inject(CusServiceActivity cusServiceActivity) {
    injectMembers(cusServiceActivity);
  }

  /**
   * Each injectMembers overload calls get() on its provider at injection time and passes the
   * result to a static bind method. It then returns the same instance it was given.
   */
  private HomeFragment injectMembers(HomeFragment instance) {
    HomeFragmentInjector.bindHomeFragment(instance, homeProvider.get());
    return instance;
  }

  private MeFragment injectMembers(MeFragment instance) {
    // MeFragment is bound with the OrderPresenter from orderProvider, not with the MePresenter.
    MeFragmentInjector.bindMeFragment(instance, orderProvider.get());
    return instance;
  }

  private LoginActivity injectMembers(LoginActivity instance) {
    LoginInjector.bindLogin(instance, meProvider.get());
    return instance;
  }

  private RegisterActivity injectMembers(RegisterActivity instance) {
    RegisterInjector.bindRegister(instance, meProvider.get());
    return instance;
  }

  private InputCodeActivity injectMembers(InputCodeActivity instance) {
    InputCodeInjector.bindInputCode(instance, meProvider.get());
    return instance;
  }

  private GoodsDetailActivity injectMembers(GoodsDetailActivity instance) {
    GoodsDetailInjector.bindGoodsDetail(instance, homeProvider.get());
    return instance;
  }

  private TypeFragment injectMembers(TypeFragment instance) {
    TypeInjector.bindTypeFragment(instance, typeProvider.get());
    return instance;
  }

  private GoodsReferenceFragment injectMembers(GoodsReferenceFragment instance) {
    HomeContainerInjector.bindGoodsReference(instance, homeProvider.get());
    return instance;
  }

  private GoodsTypeActivity injectMembers(GoodsTypeActivity instance) {
    GoodsTypeInjector.bindGoodsType(instance, typeProvider.get());
    return instance;
  }

  private AddaddressActivity injectMembers(AddaddressActivity instance) {
    AddAddressInjector.bindAddAddress(instance, homeProvider.get());
    return instance;
  }

  private AddressListActivity injectMembers(AddressListActivity instance) {
    AddressListInjector.bindAddressList(instance, homeProvider.get());
    return instance;
  }

  private AreaActivity injectMembers(AreaActivity instance) {
    AreaInjector.bindArea(instance, homeProvider.get());
    return instance;
  }

  private PcentronalActivity injectMembers(PcentronalActivity instance) {
    PcentronalInjector.bindPcentronal(instance, meProvider.get());
    return instance;
  }

  private EditAddActivity injectMembers(EditAddActivity instance) {
    EditAddInjector.bindEditAdd(instance, homeProvider.get());
    return instance;
  }

  private SexChooseActivity injectMembers(SexChooseActivity instance) {
    SexChooseInjector.bindSexChoose(instance, meProvider.get());
    return instance;
  }

  private NickNameActivity injectMembers(NickNameActivity instance) {
    NickNameInjector.bindNickName(instance, meProvider.get());
    return instance;
  }

  private ConfirmOrderActivity injectMembers(ConfirmOrderActivity instance) {
    ConfirmOrderInjector.bindConfirmOrder(instance, homeProvider.get());
    return instance;
  }

  private UsIcCardActivity injectMembers(UsIcCardActivity instance) {
    UsIcCardInjector.bindUsIcCard(instance, meProvider.get());
    return instance;
  }

  private LeaseInfoFragment injectMembers(LeaseInfoFragment instance) {
    // LeaseInfoFragment and LeasePeriodFragment both take the OrderPresenter from orderProvider,
    // so within one component they hold references to the same presenter object.
    LeaseInfoInjector.bindOrderDetail(instance, orderProvider.get());
    return instance;
  }

  private ChildTypeActivity injectMembers(ChildTypeActivity instance) {
    ChildTypeInjector.bindChildType(instance, homeProvider.get());
    return instance;
  }

  private com.gartevan.repairrent.feature.me.order.OrderListFragment injectMembers(com.gartevan.repairrent.feature.me.order.OrderListFragment instance) {
    OrderListInjector.bindOrderList(instance, orderProvider.get());
    return instance;
  }

  private com.gartevan.repairrent.feature.me.OrderListFragment injectMembers(com.gartevan.repairrent.feature.me.OrderListFragment instance) {
    OrderInjectorK.bindOrderK(instance, orderProvider.get());
    return instance;
  }

  private OrderDetailActivity injectMembers(OrderDetailActivity instance) {
    OrderDetailInjector.bindOrderDetailActivity(instance, orderProvider.get());
    return instance;
  }

  private LeasePeriodFragment injectMembers(LeasePeriodFragment instance) {
    LeasePeriodInjector.bindOrderItem(instance, orderProvider.get());
    return instance;
  }

  private LogisticDetailActivity injectMembers(LogisticDetailActivity instance) {
    LogisticDetailInjector.bindLogisticDetail(instance, orderProvider.get());
    return instance;
  }

  private PayActivity injectMembers(PayActivity instance) {
    PayInjector.bindPay(instance, orderProvider.get());
    return instance;
  }

  private PhoneReturnActivity injectMembers(PhoneReturnActivity instance) {
    PhoneReturnInjector.bindPhoneReturn(instance, orderProvider.get());
    return instance;
  }

  private UploadOcrActivity injectMembers(UploadOcrActivity instance) {
    // UploadOcrActivity sits in the home.ocr package but takes the shared MePresenter.
    UploadOcrInjector.bindUploadOcr(instance, meProvider.get());
    return instance;
  }

  private CusServiceActivity injectMembers(CusServiceActivity instance) {
    CusServiceInjector.bindCusService(instance, meProvider.get());
    return instance;
  }

  /**
   * Collects the PresenterFactory before a component is built, so initialize must be called before
   * build.
   */
  public static final class Builder {
    private PresenterFactory presenterFactory;

    private Builder() {
    }

    /**
     * Each build creates a new component with its own four DoubleCheck providers. Presenters are
     * therefore shared within one component but never between two built components.
     */
    public ActivityInjector build() {
      // Fails here if initialize was never called, so no component is built without a
      // factory. The message names the PresenterFactory class.
      if (presenterFactory == null) {
  	    throw new IllegalStateException(PresenterFactory.class.getCanonicalName() + " must be set");
  	  }
      // Passes itself to the constructor, which reads only presenterFactory from it.
      return new ActivityComponentImpl(this);
    }

    public Builder initialize(PresenterFactory presenterFactory) {
      // checkNotNull throws a NullPointerException for a null factory, so the
      // IllegalStateException in build only covers initialize never having been called. Calling
      // initialize again replaces the earlier factory.
      this.presenterFactory = dagger.internal.Preconditions.checkNotNull(presenterFactory);
      return this;
    }
  }
}
