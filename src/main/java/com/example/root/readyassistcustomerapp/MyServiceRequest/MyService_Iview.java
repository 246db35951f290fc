/*
 * Callback through which the order request reports success, an error message, or the orders.
 */
package com.example.root.readyassistcustomerapp.MyServiceRequest;

import java.util.List;

    public interface MyService_Iview {
        void OnResult(MyService_Request that, Boolean result, String message, List<orderTO> orderList);
    }
