/*
 * Mutable holder for one service package. Packages_Presenter fills it from the server's JSON, the
 * Packages screen overwrites its vehicle type and sets its sub-type, and the buy button saves it
 * through PrefManager for the add-vehicle screen. Only some fields are set by this flow; the rest
 * keep their default values unless other callers set them.
 */
package com.example.root.readyassistcustomerapp.Packages;

import java.util.List;

public class Packages_TO {

  private String id;
  private String package_name;
  /**
   * Whole-number amount, shown on the card exactly as it is, with no currency or decimal
   * formatting.
   */
  private int package_amount;
  /**
   * Length of the package in months, read from "duration_months"; the card shows it followed by "
   * Months".
   */
  private int duration;
  /**
   * Set from the server first, then replaced by the type the Packages screen was opened with.
   */
  private String vehicle_type;
  private String status;
  private List<Services_TO> breakdown_support;
  private List<Services_TO> repair_service;
  private String valid_till;
  private String customerid;
  /**
   * Names from the breakdown services followed by those from the regular services, as the
   * presenter merges them.
   */
  private List<String> all_Service_list;
  private String package_description;
  /**
   * Not present in the server's package objects; only the Packages screen sets it, from its intent
   * extra.
   */
  private String vehicle_sub_type;

  public String getPackage_description() {
    return package_description;
  }

  public void setPackage_description(String package_description) {
    this.package_description = package_description;
  }

  public String getVehicle_sub_type() {
    return vehicle_sub_type;
  }

  public void setVehicle_sub_type(String vehicle_sub_type) {
    this.vehicle_sub_type = vehicle_sub_type;
  }


  public List<String> getAll_Service_list() {
    return all_Service_list;
  }

  public void setAll_Service_list(List<String> all_Service_list) {
    this.all_Service_list = all_Service_list;
  }

  public String getValid_till() {
    return valid_till;
  }

  public void setValid_till(String valid_till) {
    this.valid_till = valid_till;
  }

  public String getCustomerid() {
    return customerid;
  }

  public void setCustomerid(String customerid) {
    this.customerid = customerid;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getPackage_name() {
    return package_name;
  }

  public void setPackage_name(String package_name) {
    this.package_name = package_name;
  }

  public int getPackage_amount() {
    return package_amount;
  }

  public void setPackage_amount(int package_amount) {
    this.package_amount = package_amount;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public String getVehicle_type() {
    return vehicle_type;
  }

  public void setVehicle_type(String vehicle_type) {
    this.vehicle_type = vehicle_type;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public List<Services_TO> getBreakdown_support() {
    return breakdown_support;
  }

  public void setBreakdown_support(List<Services_TO> breakdown_support) {
    this.breakdown_support = breakdown_support;
  }

  public List<Services_TO> getRepair_service() {
    return repair_service;
  }

  public void setRepair_service(List<Services_TO> repair_service) {
    this.repair_service = repair_service;
  }

}
