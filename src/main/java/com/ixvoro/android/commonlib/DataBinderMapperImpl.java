/*
 * Turns the root view of an inflated layout into its generated binding for the 25 layouts this
 * module owns, and names five other mappers for everything else. getDataBinder takes a layout
 * resource id through INTERNAL_LAYOUT_ID_LOOKUP to a local index, switches on it, and checks the
 * root view's tag before building the matching BindingImpl. getLayoutId goes the other way, from a
 * root tag to a layout id, through InnerLayoutIdLookup. A layout that is in the id lookup but has
 * no case gets null from getDataBinder. A layout found only by getLayoutId also gets null from
 * getDataBinder.
 */
package com.ixvoro.android.commonlib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.android.commonlib.databinding.ActivityDailyListBindingImpl;
import com.ixvoro.android.commonlib.databinding.ActivityDoubleCheckBindingImpl;
import com.ixvoro.android.commonlib.databinding.ActivityMainBindingImpl;
import com.ixvoro.android.commonlib.databinding.ActivityMessageBindingImpl;
import com.ixvoro.android.commonlib.databinding.ActivityMessageCenterBindingImpl;
import com.ixvoro.android.commonlib.databinding.ActivityMessageListBindingImpl;
import com.ixvoro.android.commonlib.databinding.ActivityQuestionDetailBindingImpl;
import com.ixvoro.android.commonlib.databinding.ActivitySettingBindingImpl;
import com.ixvoro.android.commonlib.databinding.ActivityStartQuestionBindingImpl;
import com.ixvoro.android.commonlib.databinding.ActivitySubstituteIntoBindingImpl;
import com.ixvoro.android.commonlib.databinding.ActivityTaskManageBindingImpl;
import com.ixvoro.android.commonlib.databinding.ActivityWebBindingImpl;
import com.ixvoro.android.commonlib.databinding.DialogCaptureBindingImpl;
import com.ixvoro.android.commonlib.databinding.DialogChangeIdentityBindingImpl;
import com.ixvoro.android.commonlib.databinding.DialogUpdateBindingImpl;
import com.ixvoro.android.commonlib.databinding.FragmentQuestionListBindingImpl;
import com.ixvoro.android.commonlib.databinding.FragmentWebBindingImpl;
import com.ixvoro.android.commonlib.databinding.ImagePickBindingImpl;
import com.ixvoro.android.commonlib.databinding.ImagePreviewBindingImpl;
import com.ixvoro.android.commonlib.databinding.ItemQuestionDetailBindingImpl;
import com.ixvoro.android.commonlib.databinding.ItemSingalTextBindingImpl;
import com.ixvoro.android.commonlib.databinding.MultiImageBindingImpl;
import com.ixvoro.android.commonlib.ui.login.LoginBindingImpl;
import com.ixvoro.android.commonlib.ui.settings.locale.LocaleBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Every index must be positive, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder reads 0 as a layout owned elsewhere. The constants are also switch labels, so
   * two equal values would not compile.
   */
  private static final int LAYOUT_ACTIVITYDOUBLECHECK = 1;

  private static final int LAYOUT_ACTIVITYLOCALE = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  private static final int LAYOUT_ACTIVITYMAIN = 4;

  private static final int LAYOUT_ACTIVITYMESSAGE = 5;

  private static final int LAYOUT_ACTIVITYMESSAGECENTER = 6;

  private static final int LAYOUT_ACTIVITYMESSAGELIST = 7;

  private static final int LAYOUT_ACTIVITYQUESTIONDETAIL = 8;

  private static final int LAYOUT_ACTIVITYSETTING = 9;

  private static final int LAYOUT_ACTIVITYSTARTQUESTION = 10;

  private static final int LAYOUT_ACTIVITYSUBSTITUTEINTO = 11;

  private static final int LAYOUT_ACTIVITYTASKMANAGE = 12;

  private static final int LAYOUT_ACTIVITYWEB = 13;

  private static final int LAYOUT_DIALOGCAPTURE = 14;

  private static final int LAYOUT_DIALOGCHANGEIDENTITY = 15;

  private static final int LAYOUT_DIALOGUPDATE = 16;

  private static final int LAYOUT_DIALOGUPLOADRESULT = 17;

  /**
   * Indices need not be contiguous. 18, 19 and 24 are unused and never come out of
   * INTERNAL_LAYOUT_ID_LOOKUP, since it can only return values that were put into it.
   */
  private static final int LAYOUT_FRAGMENTQUESTIONLIST = 20;

  private static final int LAYOUT_FRAGMENTWEB = 21;

  private static final int LAYOUT_IMAGEPICK = 22;

  private static final int LAYOUT_IMAGEPREVIEW = 23;

  private static final int LAYOUT_ITEMQUESTIONDETAIL = 25;

  private static final int LAYOUT_ITEMSINGALTEXT = 26;

  private static final int LAYOUT_MULTIIMAGE = 27;

  /**
   * The highest index, 28, matches the initial capacity of the lookup below. A new layout needs a
   * new index, a put, a switch case and an entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYDAILYLIST = 28;

  // Maps layout resource ids to the local indices switched on below.
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(28);

  static {
    // Filled once when the class is initialized, before any getDataBinder call can read it.
    // Example: R.layout.activity_double_check maps to 1, which selects the first case of the
    // switch.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_double_check, LAYOUT_ACTIVITYDOUBLECHECK);
    // activity_locale and activity_login follow the same pattern, but their bindings,
    // LocaleBindingImpl and LoginBindingImpl, come from the ui packages rather than from
    // databinding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_locale, LAYOUT_ACTIVITYLOCALE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message, LAYOUT_ACTIVITYMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message_center, LAYOUT_ACTIVITYMESSAGECENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message_list, LAYOUT_ACTIVITYMESSAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_question_detail, LAYOUT_ACTIVITYQUESTIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_start_question, LAYOUT_ACTIVITYSTARTQUESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_substitute_into, LAYOUT_ACTIVITYSUBSTITUTEINTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_task_manage, LAYOUT_ACTIVITYTASKMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_capture, LAYOUT_DIALOGCAPTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_change_identity, LAYOUT_DIALOGCHANGEIDENTITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_update, LAYOUT_DIALOGUPDATE);
    // dialog_upload_result maps to 17, whose case builds UploadResultDialogBindingImpl from this
    // same package.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_upload_result, LAYOUT_DIALOGUPLOADRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_question_list, LAYOUT_FRAGMENTQUESTIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web, LAYOUT_FRAGMENTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_pick, LAYOUT_IMAGEPICK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_preview, LAYOUT_IMAGEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_question_detail, LAYOUT_ITEMQUESTIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_singal_text, LAYOUT_ITEMSINGALTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.multi_image, LAYOUT_MULTIIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_daily_list, LAYOUT_ACTIVITYDAILYLIST);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Gives the mappers this module depends on, so that their layouts can be resolved too. A new
    // list and new mapper instances are made on each call, and the capacity 5 fits exactly the
    // five added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    // The first mapper comes from the data binding library itself; the other four come from
    // further dependencies.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.bingoogolapple.baseadapter.DataBinderMapperImpl());
    result.add(new cn.bingoogolapple.photopicker.DataBinderMapperImpl());
    result.add(new com.ixvoro.android.hsint.device.DataBinderMapperImpl());
    result.add(new com.ixvoro.android.kit.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns null for a layout id this module does not own. For an owned layout it throws if the
   * root has no tag or the wrong tag, and otherwise returns a new binding attached to view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.activity_main gives 4, so a root tagged layout/activity_main_0 takes the
    // LAYOUT_ACTIVITYMAIN case and yields an ActivityMainBindingImpl. An id from another module
    // gives 0 and skips to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      // A tag is only demanded for owned layouts. A missing one fails here with RuntimeException,
      // before any case can report it as a wrong tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch selects on the local index alone; the tag test inside each case is what ties
      // the given view to that layout.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDOUBLECHECK: {
          // Each case accepts exactly one tag, the layout name with prefix layout/ and suffix _0.
          // Any other value throws IllegalArgumentException naming the layout and the tag
          // received, rather than building a binding on a view of another layout.
          if("layout/activity_double_check_0".equals(tag)) {
            return new ActivityDoubleCheckBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_double_check is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOCALE: {
          if("layout/activity_locale_0".equals(tag)) {
            return new LocaleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_locale is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if("layout/activity_login_0".equals(tag)) {
            return new LoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGE: {
          if("layout/activity_message_0".equals(tag)) {
            return new ActivityMessageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGECENTER: {
          if("layout/activity_message_center_0".equals(tag)) {
            return new ActivityMessageCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_center is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGELIST: {
          if("layout/activity_message_list_0".equals(tag)) {
            return new ActivityMessageListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQUESTIONDETAIL: {
          if("layout/activity_question_detail_0".equals(tag)) {
            return new ActivityQuestionDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_question_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTARTQUESTION: {
          if("layout/activity_start_question_0".equals(tag)) {
            return new ActivityStartQuestionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_start_question is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSTITUTEINTO: {
          if("layout/activity_substitute_into_0".equals(tag)) {
            return new ActivitySubstituteIntoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_substitute_into is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTASKMANAGE: {
          if("layout/activity_task_manage_0".equals(tag)) {
            return new ActivityTaskManageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_task_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCAPTURE: {
          if("layout/dialog_capture_0".equals(tag)) {
            return new DialogCaptureBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_capture is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHANGEIDENTITY: {
          if("layout/dialog_change_identity_0".equals(tag)) {
            return new DialogChangeIdentityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_change_identity is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPDATE: {
          if("layout/dialog_update_0".equals(tag)) {
            return new DialogUpdateBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPLOADRESULT: {
          if("layout/dialog_upload_result_0".equals(tag)) {
            // UploadResultDialogBindingImpl sits in this package, so unlike the other bindings it
            // needs no import.
            return new UploadResultDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_upload_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTQUESTIONLIST: {
          if("layout/fragment_question_list_0".equals(tag)) {
            return new FragmentQuestionListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_question_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEB: {
          if("layout/fragment_web_0".equals(tag)) {
            return new FragmentWebBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGEPICK: {
          if("layout/image_pick_0".equals(tag)) {
            return new ImagePickBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for image_pick is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGEPREVIEW: {
          if("layout/image_preview_0".equals(tag)) {
            return new ImagePreviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for image_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMQUESTIONDETAIL: {
          if("layout/item_question_detail_0".equals(tag)) {
            return new ItemQuestionDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_question_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSINGALTEXT: {
          if("layout/item_singal_text_0".equals(tag)) {
            return new ItemSingalTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_singal_text is invalid. Received: " + tag);
        }
        case  LAYOUT_MULTIIMAGE: {
          if("layout/multi_image_0".equals(tag)) {
            return new MultiImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for multi_image is invalid. Received: " + tag);
        }
        // activity_daily_list was put into the lookup last, but it still matches by its index 28,
        // because put order in a SparseIntArray does not affect get.
        case  LAYOUT_ACTIVITYDAILYLIST: {
          if("layout/activity_daily_list_0".equals(tag)) {
            return new ActivityDailyListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_daily_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0. Every index the lookup can return has a case, and each
    // case either returns or throws.
    return null;
  }

  /**
   * Applies the same lookup and missing-tag check to a group of root views, but looks only at
   * views[0].
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // When the first view has a tag, and for any layout not owned here, the method returns null.
      // It never builds a binding from a view array.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Gives the layout id of a root tag such as layout/activity_main_0, or 0 for a tag this module
   * does not own.
   */
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing tag makes the map return null. The ternary turns that into 0 rather than unboxing
    // null, which would throw NullPointerException. Example: layout/activity_web_0 gives
    // R.layout.activity_web.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name of a binding variable id. The layouts here declare no variables, so only the
   * id 0 (_all) has a name.
   */
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id without an entry, so every id except 0 gives null.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Holder class: Java initializes it, and runs its static block, only when convertBrIdToString
   * first reads sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder class like InnerBrLookup, so the tag map is built on the first getLayoutId call rather
   * than when DataBinderMapperImpl is loaded.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      // The keys are exactly the tags the switch in getDataBinder accepts, and the values are the
      // ids used in INTERNAL_LAYOUT_ID_LOOKUP. So calling getDataBinder with getLayoutId(tag)
      // reaches the case that accepts that same tag.
      sKeys.put("layout/activity_double_check_0", R.layout.activity_double_check);
      sKeys.put("layout/activity_locale_0", R.layout.activity_locale);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_message_0", R.layout.activity_message);
      sKeys.put("layout/activity_message_center_0", R.layout.activity_message_center);
      sKeys.put("layout/activity_message_list_0", R.layout.activity_message_list);
      sKeys.put("layout/activity_question_detail_0", R.layout.activity_question_detail);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_start_question_0", R.layout.activity_start_question);
      sKeys.put("layout/activity_substitute_into_0", R.layout.activity_substitute_into);
      sKeys.put("layout/activity_task_manage_0", R.layout.activity_task_manage);
      sKeys.put("layout/activity_web_0", R.layout.activity_web);
      sKeys.put("layout/dialog_capture_0", R.layout.dialog_capture);
      sKeys.put("layout/dialog_change_identity_0", R.layout.dialog_change_identity);
      sKeys.put("layout/dialog_update_0", R.layout.dialog_update);
      sKeys.put("layout/dialog_upload_result_0", R.layout.dialog_upload_result);
      sKeys.put("layout/fragment_question_list_0", R.layout.fragment_question_list);
      sKeys.put("layout/fragment_web_0", R.layout.fragment_web);
      sKeys.put("layout/image_pick_0", R.layout.image_pick);
      sKeys.put("layout/image_preview_0", R.layout.image_preview);
      sKeys.put("layout/item_question_detail_0", R.layout.item_question_detail);
      sKeys.put("layout/item_singal_text_0", R.layout.item_singal_text);
      sKeys.put("layout/multi_image_0", R.layout.multi_image);
      sKeys.put("layout/activity_daily_list_0", R.layout.activity_daily_list);
    }
  }
}
