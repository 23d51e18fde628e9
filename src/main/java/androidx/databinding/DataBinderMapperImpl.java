package androidx.databinding;

/**
 * Written in the shape of the class Android's data-binding compiler generates, which DataBindingUtil
 * loads by name: it merges the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brivira.chengmao.DataBinderMapperImpl());
  }
}
