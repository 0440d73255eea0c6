package androidx.databinding;

/**
 * The app's entry mapper, which DataBindingUtil loads by this name: it asks the commonlib mapper
 * and the library mappers that one depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.ixvoro.android.commonlib.DataBinderMapperImpl());
  }
}
