package com.example.root.readyassistcustomerapp.Choose_Service;

import com.example.root.readyassistcustomerapp.Packages.Services_TO;
import com.example.root.readyassistcustomerapp.Subscription.SubsTemp_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

import java.util.List;

import org.json.JSONArray;

/**
 * Callbacks that deliver Choose_Service results to the view. Every method passes the
 * Choose_Service instance. All but OnInfoResult also carry a success flag and a message.
 */
public interface Choose_Service_iview {
    void OnDemandResult(Choose_Service choose_service, Boolean result, String Msg, SubsTemp_TO subsTemp_to);

    void OnResult(Choose_Service choose_service, Boolean result, String msg);

    void OnUpdateSubscription(Choose_Service choose_service, Boolean result, String msg, List<Subscription_TO> Listitem);

    void OnInfoResult(Choose_Service choose_service, JSONArray arr);

    void OnService(Choose_Service choose_service, Boolean result, String msg, List<Services_TO> service_tos);
}
