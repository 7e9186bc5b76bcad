/*
 * Holds a category tree: data.kinds lists ProductKind2 entries, each carrying its own ThirdKind
 * list.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetProductKind2 extends BaseBean {

    public Data data;

    /**
     * Inner rather than static, so creating one by hand needs an enclosing GetProductKind2
     * instance.
     */
    public class Data {
        public List<ProductKind2> kinds;
    }

    public class ProductKind2 {
        public String classId;
        public String name;

        public List<ThirdKind> thirdKinds;
    }

    public class ThirdKind {
        public String classId;
        public String name;
    }
}
