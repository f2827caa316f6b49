/*
 * Drives a two-step date-then-time slot picker, either for the current session or for rescheduling
 * a previous order set in mForPreviousOrder. Slots come from orderFulfillment, which is seeded
 * from the shared fulfillmentSlots value or fetched by getSlots. The derived isPickup filter
 * narrows them into slots, days collapses those to one per calendar day, and selectDay expands a
 * chosen day into selectedDaySlots. For a previous order, updateFulfillmentInfo sends an order
 * update and then reloads the order until it reports the new slot, and only then posts
 * slotUpdatedEvent.
 */
package com.dralenix.android.app.eretail.presentation.fulfillment

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlotsModule
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.network.ERetailCallerMaster
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.getCurrentFulfillment
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.getSlotStringAsDate
import com.dralenix.android.app.eretail.utils.isAuthError
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DateTimeFragmentViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {

  companion object {
    /**
     * Values for mViewState: selectDay switches between the date list and the time list, and
     * getSlots resets to the date list.
     */
    const val DATE_VIEW = 222
    const val TIME_VIEW = 223
  }

  var mViewState by mutableIntStateOf(DATE_VIEW)

  /**
   * When set, the order's own fulfillment becomes the selected slot, its type decides pickup, and
   * its location is used to fetch slots.
   */
  var mForPreviousOrder: OrderDetailsModule? = null

  /**
   * Filled by selectDay with the chosen day's slots after the pickup or delivery filter.
   */
  var selectedDaySlots by mutableStateOf(emptyArray<FulfillmentSlot>())

  var selectedDayTitle by mutableStateOf("")

  // One slot per calendar day; also refreshes the availability flag of the selected slot
  val days by derivedStateOf {
    val slots = slots
    val mSelectedSlot = slots.firstOrNull { it.fulfillmentSlotId == selectedSlot?.fulfillmentSlotId }
    // Writes back into the selected slot: it becomes false when it is missing from slots or marked
    // unavailable there; otherwise it copies the listed value, which may be null or true.
    selectedSlot?.isAvailable =
      if (mSelectedSlot != null && mSelectedSlot.isAvailable != false) mSelectedSlot.isAvailable else false
    val dates = hashSetOf<String>()
    val list = arrayListOf<FulfillmentSlot>()
    slots.forEach {
      val date = getSlotStringAsDate(it.fulfillmentSlotTime, true)
      // HashSet.add returns false for a repeated month-day, so only the first slot of each day in
      // list order is kept; five slots spread over two days give two entries.
      if (dates.add(date.getMonthDay())) {
        list.add(it)
      }
    }
    return@derivedStateOf list
  }

  val selectedSlot by derivedStateOf {
    // The previous order's fulfillment takes priority over the session's mSelectedSlot.
    mForPreviousOrder?.orderFulfillment ?: mSelectedSlot
  }

  val isPickup by derivedStateOf {
    mForPreviousOrder?.orderFulfillment?.isPickup() ?: sessionIsPickup
  }

  val slots by derivedStateOf {
    // Gives an empty array when no module has loaded or it has no slots.
    orderFulfillment?.fulfillmentSlots?.filter { if (isPickup) it.isPickup() else it.isDelivery() }
      ?.toTypedArray()
      ?: emptyArray()
  }

  var orderFulfillment: FulfillmentSlotsModule? by mutableStateOf(null)

  private val _slotUpdatedEvent = MutableLiveData<Event<Boolean>>()
  val slotUpdatedEvent: LiveData<Event<Boolean>> get() = _slotUpdatedEvent

  init {
    // Seeded from the shared fulfillmentSlots value at construction, so a non-empty cached list
    // can be shown without fetching.
    orderFulfillment = fulfillmentSlots.value
  }

  fun getSlots() {
    // The network call is skipped only in the session case when the cached slots are non-empty.
    if (mForPreviousOrder == null && fulfillmentSlots.value?.fulfillmentSlots?.isNotEmpty() == true) {
      setLoadingState(state, false)
      return
    }
    setLoadingState(state, true)
    mViewState = DATE_VIEW
    viewModelScope.launch {
      // This is null in the session case, because there is no previous order to take a location
      // from.
      val locationId = mForPreviousOrder?.fulfillments?.locationId
      getSlots(locationId) { response ->
        if (response.isSuccessful) {
          orderFulfillment = response.body()
          // A slot is kept when isConflicted returns 0 for every product, or when the order has no
          // products.
          mForPreviousOrder?.let {
            // Drop slots that conflict with any product of the previous order
            orderFulfillment?.fulfillmentSlots = response.body().fulfillmentSlots.filter { slot ->
              it.products?.any { module -> module.isConflicted(slot, getCurrentFulfillment(slot, mRepo)) != 0 } != true
            }.toTypedArray()
          }
          setLoadingState(state, false)
        } else {
          setLoadingMessageError(state, R.string.loading_get_slots_failed, response.parsedError) {
            // The retry action re-runs the whole fetch.
            getSlots()
          }
        }
      }
    }
  }

  fun updateFulfillmentInfo(slot: FulfillmentSlot) {
    // Choosing the slot the order already requested posts Event(false) and makes no request; in
    // the session case requestedSlotId is null.
    if (slot.fulfillmentSlotId == mForPreviousOrder?.requestedSlotId) {
      _slotUpdatedEvent.postValue(Event(false))
      return
    }
    setLoadingState(state, true)

    if (mForPreviousOrder != null) {
      onConflictsPassed(slot)
    } else {
      // Session path: the type is read from the session, and the id and name fall back to empty
      // strings when there is no pickup address.
      updateFulfillmentInfoMaster(
        type = sessionLiveData.value?.selectedOrderFulfillmentType as String,
        address = if (sessionIsPickup) pickUpAddress?.locationAddress else deliveryAddress,
        fulfillmentSlot = slot,
        id = pickUpAddress?.locationId ?: "",
        name = pickUpAddress?.locationName ?: "",
        context = 0
      ) { response ->
        if (response.isSuccessful) {
          _slotUpdatedEvent.postValue(Event(true))
          refreshScreens()
        } else {
          setLoadingMessageError(state, R.string.loading_update_fulfillment_slot_failed, response.parsedError)
        }
      }
    }
  }

  private fun onConflictsPassed(slot: FulfillmentSlot) {
    val fulfillment = Fulfillment(
      mForPreviousOrder?.fulfillments?.fulfillmentDeliveryConfig?.copy(),
      mForPreviousOrder?.fulfillments?.fulfillmentInPersonConfig?.copy(),
      mForPreviousOrder?.fulfillments?.fulfillmentShipmentConfig?.copy(),
      mForPreviousOrder?.fulfillments?.fulfillmentInStoreConfig,
      mForPreviousOrder?.fulfillments?.fulfillmentType ?: "pickup",
    )
    // Delivery orders get the new slot in the delivery config, and every other type gets it in the
    // in-person config.
    if (fulfillment.isDelivery()) {
      fulfillment.fulfillmentDeliveryConfig?.requestedSlotFulfillmentTime = slot.fulfillmentSlotTime
      fulfillment.fulfillmentDeliveryConfig?.requestedSlotId = slot.fulfillmentSlotId
    } else {
      fulfillment.fulfillmentInPersonConfig?.requestedSlotFulfillmentTime = slot.fulfillmentSlotTime
      fulfillment.fulfillmentInPersonConfig?.requestedSlotId = slot.fulfillmentSlotId
    }
    viewModelScope.launch {
      val response = (mCaller as ERetailCallerMaster).updateOrderFulfillment(
        mForPreviousOrder?.orderId as String,
        fulfillment,
        emptyArray(),
        null
      )
      withContext(Dispatchers.Main) {
        if (response.isSuccessful) {
          // Success does not post the event yet; it starts reloading the order until the slot
          // change shows up.
          getOrderSummary(slot)
        } else {
          setLoadingMessageError(state, R.string.loading_update_fulfillment_slot_failed, response.parsedError)
        }
      }
    }
  }

  // Keeps reloading the order until it reports the requested slot
  private fun checkUpdated(body: OrderDetailsModule, slot: FulfillmentSlot) {
    if (slot.fulfillmentSlotId == body.orderFulfillment.fulfillmentSlotId) {
      _slotUpdatedEvent.postValue(Event(true))
    } else {
      // Each mismatch issues another getOrderSummary right away, so the sequence ends only on a
      // match or an error.
      getOrderSummary(slot)
    }
  }

  private fun getOrderSummary(slot: FulfillmentSlot) {
    setLoadingState(state, true)
    viewModelScope.launch {
      val response = mCaller.getOrderDetails(
        mForPreviousOrder?.orderId as String
      )
      withContext(Dispatchers.Main) {
        if (response.isSuccessful) {
          checkUpdated(response.body(), slot)
        } else {
          // Auth errors go to onAuthError with no retry, while other errors offer a retry of the
          // same reload.
          if (response.errorCode().isAuthError) {
            onAuthError()
          } else {
            setLoadingMessageError(state, R.string.loading_404_order_not_found, response.parsedError) {
              getOrderSummary(slot)
            }
          }
        }
      }
    }
  }

  fun selectDay(slot: FulfillmentSlot?) {
    // A null day returns to the date view and clears the time-list state.
    if (slot == null) {
      mViewState = DATE_VIEW
      selectedDaySlots = emptyArray()
      selectedDayTitle = ""
    } else {
      mViewState = TIME_VIEW
      val list = orderFulfillment?.fulfillmentSlots?.filter {
        getSlotStringAsDate(it.fulfillmentSlotTime, true).getMonthDay() ==
          getSlotStringAsDate(slot.fulfillmentSlotTime, true).getMonthDay()
      } ?: emptyList()
      list.filter { if (isPickup) it.isPickup() else it.isDelivery() }.let {
        selectedDaySlots = it.toTypedArray()
        selectedDayTitle = parseDateStringAsDate(it.firstOrNull()?.fulfillmentSlotTime).getMonthDay()
      }
    }
  }
}
