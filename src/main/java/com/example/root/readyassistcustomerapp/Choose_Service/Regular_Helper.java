/*
 * Bundles a list of Services_TO, one Subscription_TO and a list of applied service strings into
 * one holder. Each setter stores the caller's list or object reference as is, so later changes to
 * a passed list show through the matching getter. No field is checked or defaulted, so each stays
 * null until its setter runs.
 */
package com.example.root.readyassistcustomerapp.Choose_Service;

import com.example.root.readyassistcustomerapp.Packages.Services_TO;
import com.example.root.readyassistcustomerapp.Vehicle.Subscription_TO;

import java.util.List;

public class Regular_Helper {
    private List<Services_TO> services;
    private Subscription_TO subsTO;
    private List<String> applied_services;

    public List<String> getApplied_services() {
        return applied_services;
    }

    public void setApplied_services(List<String> applied_services) {
        this.applied_services = applied_services;
    }

    public Subscription_TO getSubsTO() {
        return subsTO;
    }

    public void setSubsTO(Subscription_TO subsTO) {
        this.subsTO = subsTO;
    }

    public List<Services_TO> getServices() {
        return services;
    }

    public void setServices(List<Services_TO> services) {
        this.services = services;
    }
}
