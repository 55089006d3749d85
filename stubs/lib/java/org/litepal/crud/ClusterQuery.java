// Stand-in for LitePal's ClusterQuery (org.litepal.crud), which is not served: the query that
// DataSupport.where(...) starts.
package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** conditions[0] is the where clause with ? marks, the rest are its arguments. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length));
    }
}
