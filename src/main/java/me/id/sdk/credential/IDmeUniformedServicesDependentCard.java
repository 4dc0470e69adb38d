/*
 * Holds a scanned dependent card: the dependent's name, SSN and relationship to the sponsor, added
 * to the inherited uniformed-services, military and base credential fields, all as independent
 * strings with no validation.
 */
package me.id.sdk.credential;

import me.id.sdk.CardTypes;

public class IDmeUniformedServicesDependentCard extends IDmeUniformedServicesCard {

    private String dependentFirstName;
    private String dependentLastName;
    /**
     * Kept apart from the inherited MilitaryCard SSN, so a card can carry two different SSNs.
     */
    private String dependentSSN;
    private String dependentRelationshipToSponsor;
    /**
     * Set separately from the relationship text; setting one never updates the other.
     */
    private String dependentRelationshipToSponsorCode;

    /**
     * Barcode and type pass unchanged to IDmeCredential; getCredentialTypeName reports whatever
     * type is given here.
     */
    public IDmeUniformedServicesDependentCard(String barcodeValue, CardTypes.CardType cardType) {

        super(barcodeValue, cardType);
    }

    public String getDependentFirstName() {
        return dependentFirstName;
    }

    public void setDependentFirstName(String value) {
        dependentFirstName = value;
    }

    public String getDependentLastName() {
        return dependentLastName;
    }

    public void setDependentLastName(String value) {
        dependentLastName = value;
    }

    public String getDependentSSN() {
        return dependentSSN;
    }

    public void setDependentSSN(String value) {
        dependentSSN = value;
    }

    public String getDependentRelationshipToSponsor() {
        return dependentRelationshipToSponsor;
    }

    public void setDependentRelationshipToSponsor(String value) {

        dependentRelationshipToSponsor = value;
    }

    public String getDependentRelationshipToSponsorCode() {
        return dependentRelationshipToSponsorCode;
    }

    public void setDependentRelationshipToSponsorCode(String value) {

        dependentRelationshipToSponsorCode = value;
    }
}
