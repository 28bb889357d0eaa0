package com.normetec.healthcare.common.datalayer;

import com.normetec.healthcare.common.domain.DomainBaseObject;
import com.normetec.healthcare.common.domain.DomainBaseObjects;

import gov.va.vamf.lib.dto.patient.PatientIdentifier;

import javax.ws.rs.core.MultivaluedMap;

/**
 * This is the base class for all input manager services.
 *
 */
public abstract class AbstractService<C extends DomainBaseObjects<I>, I extends DomainBaseObject> {

    /**
     * Implement this method to return the data layer that stores the items.
     * @return
     */
    protected abstract AbstractCollectionDataLayerMongo<C, I> getDataLayer();

    /**
     * Implement this method to validate the fields that any user or system
     * generated actions have changed.
     * @param item
     */
    protected abstract void validateInputs(I item);
    
    /**
     * Implement this method to validate any filter values
     * @param filters
     */
    protected abstract void validateFilters(MultivaluedMap<String, String> filters);
    
    /**
     * Implement this method to perform any pre save actions such as
     * enhancing an object's data based on other services or other data
     * @param item
     */
    protected abstract void onSaveEnhanceObjectData(I item);
    
    /**
     * Implement this method to perform any post get actions such as
     * enhancing an object's data based on other services or other data
     * @param itemCollection
     */
    protected abstract void onGetEnhanceObjectData(C itemCollection);


    /**
     * Implement this method to perform any actions after saving and 
     * retrieving the item.
     * @param item
     */
    protected abstract void onAfterSave(I item);

    /**
     * Filters are checked before the query is built from them, and enhancement runs on the full
     * result set.
     */
    public C fetch(PatientIdentifier patientIdentifier, MultivaluedMap<String, String> filters) {
        this.validateFilters(filters);
        C itemCollection = this.getDataLayer().fetch(patientIdentifier, filters);
        this.onGetEnhanceObjectData(itemCollection);
        return itemCollection;
    }

    /**
     * No hooks run here, so items fetched by id are not passed through onGetEnhanceObjectData.
     */
    public I fetchById(PatientIdentifier patientIdentifier,  String id) {
        return this.getDataLayer().fetchById(patientIdentifier, id);
    }

    /**
     * The patient identifier is set before validation, so validateInputs can rely on it.
     */
    public I create(PatientIdentifier patientIdentifier,  I item) {
        item.setPatientIdentifier(patientIdentifier);
        this.validateInputs(item);
        this.onSaveEnhanceObjectData(item);
        I retVal = this.getDataLayer().create(patientIdentifier, item);
        // Gets the stored copy returned by the data layer, not the caller's object.
        this.onAfterSave(retVal);
        return retVal;
    }

    /**
     * The patient identifier is not set before validation here. The data layer sets it only after
     * confirming the item exists.
     */
    public I update(PatientIdentifier patientIdentifier,  I item,  String id) {
        this.validateInputs(item);
        this.onSaveEnhanceObjectData(item);
        I retVal = this.getDataLayer().update(patientIdentifier, item, id);
        this.onAfterSave(retVal);
        return retVal;
    }

    public void delete(PatientIdentifier patientIdentifier, String id) {
        this.getDataLayer().delete(patientIdentifier, id);
    }

}
