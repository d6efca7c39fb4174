/*
 * Connects a view that implements MvpView to the HomeApi calls of the home feature. Each public
 * method forwards its arguments to one repository call and subscribes to the returned stream with
 * subscribeBy. When an emitted result has success set to true, it goes to view.showSuccess. When
 * success is false, its msg goes to view.showToast, and a stream error goes to view.showError.
 * Since every result type reaches the same showSuccess, the view has to tell them apart by runtime
 * type. The presenter holds no state besides the view and the repository, so several requests can
 * be in flight at once and their results arrive in whatever order the streams emit.
 */
package com.gartevan.repairrent.feature.home.presenter

import com.gartevan.repairrent.bean.ActivityData
import com.gartevan.repairrent.bean.AddressBean
import com.gartevan.repairrent.bean.BaseConfiguration
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.CertifiCationUrl
import com.gartevan.repairrent.bean.ChangeAddressResult
import com.gartevan.repairrent.bean.FrozenFundsResult
import com.gartevan.repairrent.bean.GenerateOrder
import com.gartevan.repairrent.bean.GoodDetail
import com.gartevan.repairrent.bean.GoodPropertiBean
import com.gartevan.repairrent.bean.HomeBanerData
import com.gartevan.repairrent.bean.HomeChildTypeBean
import com.gartevan.repairrent.bean.SesameBean
import com.gartevan.repairrent.bean.Typeparent
import com.gartevan.repairrent.bean.UsersignBean
import com.gartevan.repairrent.bean.VerifySuccessBean
import com.gartevan.repairrent.bean.ZhifuInfo
import com.gartevan.repairrent.bean.ZhimaCredit
import com.gartevan.repairrent.bean.ZmContractSign
import com.gartevan.repairrent.feature.MvpView
import com.gartevan.repairrent.feature.home.verify.HomeApi
import io.reactivex.rxkotlin.subscribeBy

class HomePresenter(baseView: MvpView) {
    /**
     * Every callback below reports to this view, including callbacks that arrive late, because no
     * subscription handle is stored anywhere in the presenter.
     */
    private val view = baseView
    /**
     * Built here rather than passed in, so each presenter gets its own HomeApi instance and a
     * caller cannot substitute another.
     */
    private val repository = HomeApi()

    /**
     * Runs without showLoading, so a banner fetch never blocks the screen; position goes to
     * getBanners unchanged.
     */
    fun loadBanners(position: Int) {
        repository.getBanners(position)
                .subscribeBy(onNext = {
                    if (it.success) {
                        // The whole result object is handed over, not just its payload, so the
                        // view still sees the success flag and msg.
                        view.showSuccess(it)
                    } else {
                        // A response that arrives but reports failure only shows its msg;
                        // showError is reserved for errors that the stream itself signals.
                        view.showToast(it.msg)
                    }
                }, onError = {
                    view.showError(it)
                })
    }

    fun loadActivities(type:Int){
        // Shown before subscribing. Both handlers below hide it, but subscribeBy sets no
        // onComplete handler, so a stream that completes without emitting leaves the indicator
        // visible.
        view.showLoading()
        repository.getActivities(type).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    //商品租借详情
    fun loadGoodDetail(id:String){
        view.showLoading()
        // Nothing here checks id, so an empty string is sent as is and any rejection comes back as
        // a toast.
        repository.getGoodDetail(id).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    //商品规格
    fun loadGoodProperties(id:String){
        view.showLoading()
        // Follows the same loading, success and toast pattern as loadGoodDetail, using the same
        // kind of id argument.
        repository.getGoodProperties(id).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    //添加地址
    fun addAddress(province: String, city: String, district: String, address: String, mobile: String, receiver: String){
        view.showLoading()
        // All six fields are strings passed in parameter order, so a caller that swaps two of
        // them, such as city and district, still compiles.
        repository.addAddress(province, city, district, address, mobile, receiver).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    //获取地址列表
    fun loadAddresses() {
        view.showLoading()
        // Takes no arguments; the list returned for the current user is delivered whole to
        // showSuccess.
        repository.getAddressList().subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    //去除地址
    fun removeAddress(id:String){
        view.showLoading()
        // Only the address id is sent; the view learns of the removal only through showSuccess,
        // because this presenter keeps no local list to update.
        repository.removeAddress(id).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    //更新地址
    fun updateAddress(id:String, province: String, city: String, district: String, address: String, mobile: String, receiver: String){
        view.showLoading()
        // Uses the same field order as addAddress, with the id of the address being edited placed
        // first.
        repository.updateAddress(id, province, city, district, address, mobile, receiver).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    //切换地址
    fun changeAddress(id:String){
        view.showLoading()
        // Goes through getChangeAddressResult, so the view receives a different result than the
        // one from updateAddress for the same kind of id.
        repository.getChangeAddressResult(id).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    //活动信息
    fun loadActivityDetail(type:Int,id:String) {
        view.showLoading()
        // type comes before id here, matching the argument order of getActivity.
        repository.getActivity(type, id)
                .subscribeBy(onNext = {
                    view.hideLoading()
                    if (it.success) {
                        view.showSuccess(it)
                    } else {
                        view.showToast(it.msg)
                    }
                }, onError = {
                    view.hideLoading()
                    view.showError(it)
                })
    }

    //芝麻信用
    fun checkZhimaCredit(code:String,commodityItemId:String){
        view.showLoading()
        // Both arguments are strings, so swapping code and commodityItemId would compile and reach
        // the repository unchanged.
        repository.getZhimaCredit(code,commodityItemId)
                .subscribeBy(onNext = {
                    view.hideLoading()
                    if (it.success) {
                        view.showSuccess(it)
                    } else {
                        view.showToast(it.msg)
                    }
                }, onError = {
                    view.hideLoading()
                    view.showError(it)
                })
    }

    //芝麻认证url
    fun loadCertification(){
        // Fetched without a loading indicator, unlike verifyBizNo, which is the call that reports
        // back from the same certification flow.
        repository.getCertificationUrl().subscribeBy(onNext = {
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.showError(it)
        })
    }

    //芝麻认证页面回调
    fun verifyBizNo(bizNo:String){
        view.showLoading()
        // bizNo is forwarded unchanged; the success or failure of the verification reaches the
        // view through the usual three callbacks.
        repository.verifySuccess(bizNo).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    //商品分类
    fun loadTypes() {
        // Loads silently with no loading indicator, like loadBanners, so a failure is seen only as
        // a toast or through showError.
        repository.getTypeParents()
                .subscribeBy(onNext = {
                    if (it.success) {
                        view.showSuccess(it)
                    } else {
                        view.showToast(it.msg)
                    }
                }, onError = {
                    view.showError(it)
                })
    }

    //二级分类
    fun loadChildTypes(catNo:String,page:Int,pageSize:Int){
        view.showLoading()
        // page and pageSize are forwarded without bounds checks, so a value such as 0 or a
        // negative size reaches the repository as is.
        repository.getChildTypes(catNo,page,pageSize)
                .subscribeBy(onNext = {
                    view.hideLoading()
                    if (it.success) {
                        view.showSuccess(it)
                    } else {
                        view.showToast(it.msg)
                    }
                }, onError = {
                    view.hideLoading()
                    view.showError(it)
                })
    }

    //获取芝麻分
    fun loadSesameCredit(){
        repository.getSesameInfo().subscribeBy(onNext = {
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.showError(it)
        })
    }

    //生成订单
    fun generateOrder(goodsId: String, itemId: String, modeType: Int, urgentMobile:String, urgentName:String, urgentRelationship:String){
        // The loading indicator covers the whole order request, and both handlers hide it once a
        // result or an error arrives.
        view.showLoading()
        // modeType is not checked here, and the three urgent contact strings must keep this order
        // because they share one type.
        repository.generateOrder(goodsId, itemId, modeType, urgentMobile, urgentName, urgentRelationship).subscribeBy(
                onNext = {
                    view.hideLoading()
                    if (it.success) {
                        view.showSuccess(it)
                    } else {
                        view.showToast(it.msg)
                    }
                }, onError = {
                    view.hideLoading()
                    view.showError(it)
                }
        )
    }

    //取消订单
    fun cancelOrder(orderNo: String) {
        view.showLoading()
        // Cancelling goes through updateOrderStatus with only orderNo, so no target status is
        // chosen in this presenter.
        repository.updateOrderStatus(orderNo).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    //蚂蚁芝麻订单签约
    fun signContract(orderNo: String){
        view.showLoading()
        // Sends only orderNo; the signing result is passed whole to showSuccess for the view to
        // act on.
        repository.getZmContractSign(orderNo).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    //用户协议签署
    fun signUserAgreement(bizNo: String,orderNo: String) {
        view.showLoading()
        // bizNo comes before orderNo, and both are strings, so the compiler will not catch the two
        // being swapped.
        repository.getUserSign(bizNo,orderNo).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    fun loadFrozenFunds(orderId: String) {
        view.showLoading()
        // orderId is forwarded as given, with the same loading and error handling as the order
        // calls above.
        repository.getFrozenFunds(orderId).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    //获取支付信息
    fun loadPaymentInfo(){
        // Runs without a loading indicator and takes no arguments, so repeated calls each start a
        // separate request.
        repository.getZhifuInfo().subscribeBy(onNext = {
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.showError(it)
        })
    }

    //基本配置
    fun loadConfiguration() {
        // Also silent; since several silent loaders share showSuccess, the view tells this
        // configuration result apart from the others only by its type.
        repository.getConfiguration().subscribeBy(onNext = {
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.showError(it)
        })
    }
}
