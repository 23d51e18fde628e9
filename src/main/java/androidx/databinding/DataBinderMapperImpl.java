package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates in its static initialiser; it hands every lookup to the
 * app's mapper (and, through it, to the adapters library's).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brivira.chengmao.DataBinderMapperImpl());
  }
}
