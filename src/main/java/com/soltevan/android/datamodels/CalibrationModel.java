/*
 * Holds the state of one calibration screen as plain fields with getters and setters. That state
 * covers which calibration is selected, whether it is a humidity calibration, a caption, and two
 * rows of test, reference, uncertainty, as-found and as-left values. It also holds flags for which
 * buttons and text views are visible or enabled, and four CertificateCalibrationStandardResModel
 * slots. No method checks a value or ties one field to another. Keeping related fields in step is
 * left to the code that calls the setters.
 */
package com.soltevan.android.datamodels;

/**
 * The fields have no access modifier, so any class in com.soltevan.android.datamodels can read or
 * write them directly and bypass the setters.
 */
public class CalibrationModel {

    /**
     * Starts at -1 and keeps that value until setCalibration_index is called. No range is
     * enforced, so any int is stored, negatives included.
     */
    int calibration_index = -1;
    /**
     * Starts true, paired with the default caption "Coefficient Humidity". setHumidityCalibration
     * changes only this flag and leaves the caption text as it was.
     */
    boolean isHumidityCalibration = true;
    /**
     * Starts false and changes only through setStopCalibrationPressed. Nothing in this class
     * resets it, so once set true it stays true until a caller sets it back.
     */
    boolean isStopCalibrationPressed = false;
    /**
     * Each of the four slots starts as its own new instance with empty strings, so its getter
     * returns non-null until a setter is given null. The getter returns this live instance, so
     * edits made through it show up in the model without any set call.
     */
    CertificateCalibrationStandardResModel calistandardvalues1 =
            new CertificateCalibrationStandardResModel();
    CertificateCalibrationStandardResModel calistandardvalues2 =
            new CertificateCalibrationStandardResModel();
    CertificateCalibrationStandardResModel calistandardvalues3 =
            new CertificateCalibrationStandardResModel();
    CertificateCalibrationStandardResModel calistandardvalues4 =
            new CertificateCalibrationStandardResModel();

    /**
     * Starts as an empty string rather than null, so it can be compared or shown without a null
     * check unless a setter stores null.
     */
    String certificateNumber = "";
    String calibration_caption = "Coefficient Humidity";

    /**
     * Row 1 and row 2 each have the same four text values: test caption, test result, reference
     * and uncertainty. All of them start empty, and the setters store whatever they receive, null
     * included.
     */
    String test_caption_row_1 = "";
    String test_caption_row_2 = "";
    String test_result_row_1 = "";
    String test_result_row_2 = "";
    String reference_result_row_1 = "";
    String reference_result_row_2 = "";
    String uncertainty_result_row_1 = "";
    String uncertainty_result_row_2 = "";

    /**
     * Each row has its own as-found result, tag and diff, all plain strings. Nothing here computes
     * the diff from the result; it holds only what a caller sets.
     */
    String asfound_result_row_1 = "";
    String asfound_result_row_2 = "";
    String asfound_tag_row_1 = "";
    String asfound_tag_row_2 = "";
    String asfound_diff_row_1 = "";
    String asfound_diff_row_2 = "";

    /**
     * The as-left group mirrors the as-found group field for field, with the same empty defaults
     * and no derived values.
     */
    String asleft_result_row_1 = "";
    String asleft_result_row_2 = "";
    String asleft_tag_row_1 = "";
    String asleft_tag_row_2 = "";
    String asleft_diff_row_1 = "";
    String asleft_diff_row_2 = "";

    /**
     * The visibility flags for the as-found and as-left buttons of both rows all start true. Both
     * rows therefore show both buttons until a caller turns them off.
     */
    boolean asfoundbtnvisibility_row_1 = true;
    boolean asleftbtnvisibility_row_1 = true;
    boolean asfoundbtnvisibility_row_2 = true;
    boolean asleftbtnvisibility_row_2 = true;

    /**
     * The enable flags for the same four buttons also start true. Visibility and enabling are
     * separate fields, so a button can be visible but disabled.
     */
    boolean asfoundbtnenable_row_1 = true;
    boolean asleftbtnenable_row_1 = true;
    boolean asfoundbtnenable_row_2 = true;
    boolean asleftbtnenable_row_2 = true;
    /**
     * These six flags have no initializer, so Java starts them at false. The button flags above
     * start at true.
     */
    boolean test_result_row_1_enabled;
    boolean test_result_row_2_enabled;
    boolean reference_result_row_1_enabled;
    boolean reference_result_row_2_enabled;
    boolean uncertainty_result_row_1_enabled;
    boolean uncertainty_result_row_2_enabled;

    /**
     * The enable flags for the as-found and as-left text views of both rows start true.
     */
    boolean asfoundtvenable_row_1 = true;
    boolean aslefttvenable_row_1 = true;
    boolean asfoundtvenable_row_2 = true;
    boolean aslefttvenable_row_2 = true;
    /**
     * The coefficient and certificate button flags start false, unlike the row flags, and stay
     * false until a caller enables them.
     */
    boolean calibrationcoeffbtnenabled = false;
    boolean certificatebtnenabled = false;
    /**
     * An int rather than a boolean. It starts at -1, and the class stores any value set without
     * giving meaning to particular numbers.
     */
    int isCommandStarted = -1;

    public int getCalibration_index() {
        return calibration_index;
    }

    public void setCalibration_index(int calibration_index) {
        this.calibration_index = calibration_index;
    }

    public boolean isHumidityCalibration() {
        return isHumidityCalibration;
    }

    /**
     * Changes only the flag. calibration_caption keeps its old text, so changing both needs a
     * separate setCalibration_caption call.
     */
    public void setHumidityCalibration(boolean humidityCalibration) {
        isHumidityCalibration = humidityCalibration;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    /**
     * Returns "Coefficient Humidity" until setCalibration_caption is called, whatever
     * isHumidityCalibration holds.
     */
    public String getCalibration_caption() {
        return calibration_caption;
    }

    /**
     * Accepts any text, null included, and never checks it against the humidity flag.
     */
    public void setCalibration_caption(String calibration_caption) {
        this.calibration_caption = calibration_caption;
    }

    public String getTest_caption_row_1() {
        return test_caption_row_1;
    }

    public void setTest_caption_row_1(String test_caption_row_1) {
        this.test_caption_row_1 = test_caption_row_1;
    }

    public String getTest_caption_row_2() {
        return test_caption_row_2;
    }

    public void setTest_caption_row_2(String test_caption_row_2) {
        this.test_caption_row_2 = test_caption_row_2;
    }

    /**
     * Results are held as text, not numbers, so any parsing or formatting of a result happens
     * outside this class.
     */
    public String getTest_result_row_1() {
        return test_result_row_1;
    }

    public void setTest_result_row_1(String test_result_row_1) {
        this.test_result_row_1 = test_result_row_1;
    }

    public String getTest_result_row_2() {
        return test_result_row_2;
    }

    public void setTest_result_row_2(String test_result_row_2) {
        this.test_result_row_2 = test_result_row_2;
    }

    public String getReference_result_row_1() {
        return reference_result_row_1;
    }

    public void setReference_result_row_1(String reference_result_row_1) {
        this.reference_result_row_1 = reference_result_row_1;
    }

    public String getReference_result_row_2() {
        return reference_result_row_2;
    }

    public void setReference_result_row_2(String reference_result_row_2) {
        this.reference_result_row_2 = reference_result_row_2;
    }

    public String getUncertainty_result_row_1() {
        return uncertainty_result_row_1;
    }

    public void setUncertainty_result_row_1(String uncertainty_result_row_1) {
        this.uncertainty_result_row_1 = uncertainty_result_row_1;
    }

    public String getUncertainty_result_row_2() {
        return uncertainty_result_row_2;
    }

    public void setUncertainty_result_row_2(String uncertainty_result_row_2) {
        this.uncertainty_result_row_2 = uncertainty_result_row_2;
    }

    public String getAsfound_result_row_1() {
        return asfound_result_row_1;
    }

    public void setAsfound_result_row_1(String asfound_result_row_1) {
        this.asfound_result_row_1 = asfound_result_row_1;
    }

    public String getAsfound_result_row_2() {
        return asfound_result_row_2;
    }

    public void setAsfound_result_row_2(String asfound_result_row_2) {
        this.asfound_result_row_2 = asfound_result_row_2;
    }

    public String getAsfound_diff_row_1() {
        return asfound_diff_row_1;
    }

    public void setAsfound_diff_row_1(String asfound_diff_row_1) {
        this.asfound_diff_row_1 = asfound_diff_row_1;
    }

    public String getAsfound_diff_row_2() {
        return asfound_diff_row_2;
    }

    public void setAsfound_diff_row_2(String asfound_diff_row_2) {
        this.asfound_diff_row_2 = asfound_diff_row_2;
    }

    public String getAsleft_result_row_1() {
        return asleft_result_row_1;
    }

    public void setAsleft_result_row_1(String asleft_result_row_1) {
        this.asleft_result_row_1 = asleft_result_row_1;
    }

    public String getAsleft_result_row_2() {
        return asleft_result_row_2;
    }

    public void setAsleft_result_row_2(String asleft_result_row_2) {
        this.asleft_result_row_2 = asleft_result_row_2;
    }

    public String getAsleft_diff_row_1() {
        return asleft_diff_row_1;
    }

    public void setAsleft_diff_row_1(String asleft_diff_row_1) {
        this.asleft_diff_row_1 = asleft_diff_row_1;
    }

    public String getAsleft_diff_row_2() {
        return asleft_diff_row_2;
    }

    public void setAsleft_diff_row_2(String asleft_diff_row_2) {
        this.asleft_diff_row_2 = asleft_diff_row_2;
    }

    public boolean isAsfoundbtnvisibility_row_1() {
        return asfoundbtnvisibility_row_1;
    }

    public void setAsfoundbtnvisibility_row_1(boolean asfoundbtnvisibility_row_1) {
        this.asfoundbtnvisibility_row_1 = asfoundbtnvisibility_row_1;
    }

    public boolean isAsleftbtnvisibility_row_1() {
        return asleftbtnvisibility_row_1;
    }

    public void setAsleftbtnvisibility_row_1(boolean asleftbtnvisibility_row_1) {
        this.asleftbtnvisibility_row_1 = asleftbtnvisibility_row_1;
    }

    public boolean isAsfoundbtnvisibility_row_2() {
        return asfoundbtnvisibility_row_2;
    }

    public void setAsfoundbtnvisibility_row_2(boolean asfoundbtnvisibility_row_2) {
        this.asfoundbtnvisibility_row_2 = asfoundbtnvisibility_row_2;
    }

    public boolean isAsleftbtnvisibility_row_2() {
        return asleftbtnvisibility_row_2;
    }

    public void setAsleftbtnvisibility_row_2(boolean asleftbtnvisibility_row_2) {
        this.asleftbtnvisibility_row_2 = asleftbtnvisibility_row_2;
    }

    public boolean isAsfoundbtnenable_row_1() {
        return asfoundbtnenable_row_1;
    }

    public void setAsfoundbtnenable_row_1(boolean asfoundbtnenable_row_1) {
        this.asfoundbtnenable_row_1 = asfoundbtnenable_row_1;
    }

    public boolean isAsleftbtnenable_row_1() {
        return asleftbtnenable_row_1;
    }

    public void setAsleftbtnenable_row_1(boolean asleftbtnenable_row_1) {
        this.asleftbtnenable_row_1 = asleftbtnenable_row_1;
    }

    public boolean isAsfoundbtnenable_row_2() {
        return asfoundbtnenable_row_2;
    }

    public void setAsfoundbtnenable_row_2(boolean asfoundbtnenable_row_2) {
        this.asfoundbtnenable_row_2 = asfoundbtnenable_row_2;
    }

    public boolean isAsleftbtnenable_row_2() {
        return asleftbtnenable_row_2;
    }

    public void setAsleftbtnenable_row_2(boolean asleftbtnenable_row_2) {
        this.asleftbtnenable_row_2 = asleftbtnenable_row_2;
    }

    public boolean isAsfoundtvenable_row_1() {
        return asfoundtvenable_row_1;
    }

    public void setAsfoundtvenable_row_1(boolean asfoundtvenable_row_1) {
        this.asfoundtvenable_row_1 = asfoundtvenable_row_1;
    }

    public boolean isAslefttvenable_row_1() {
        return aslefttvenable_row_1;
    }

    public void setAslefttvenable_row_1(boolean aslefttvenable_row_1) {
        this.aslefttvenable_row_1 = aslefttvenable_row_1;
    }

    public boolean isAsfoundtvenable_row_2() {
        return asfoundtvenable_row_2;
    }

    public void setAsfoundtvenable_row_2(boolean asfoundtvenable_row_2) {
        this.asfoundtvenable_row_2 = asfoundtvenable_row_2;
    }

    public boolean isAslefttvenable_row_2() {
        return aslefttvenable_row_2;
    }

    public void setAslefttvenable_row_2(boolean aslefttvenable_row_2) {
        this.aslefttvenable_row_2 = aslefttvenable_row_2;
    }

    public boolean isCalibrationcoeffbtnenabled() {
        return calibrationcoeffbtnenabled;
    }

    public void setCalibrationcoeffbtnenabled(boolean calibrationcoeffbtnenabled) {
        this.calibrationcoeffbtnenabled = calibrationcoeffbtnenabled;
    }

    public boolean isCertificatebtnenabled() {
        return certificatebtnenabled;
    }

    public void setCertificatebtnenabled(boolean certificatebtnenabled) {
        this.certificatebtnenabled = certificatebtnenabled;
    }

    /**
     * Returns -1 until setIsCommandStarted is first called.
     */
    public int getIsCommandStarted() {
        return isCommandStarted;
    }

    /**
     * Overwrites the stored value with any int, without checking it.
     */
    public void setIsCommandStarted(int started) {
        isCommandStarted = started;
    }

    public boolean isTest_result_row_1_enabled() {
        return test_result_row_1_enabled;
    }

    public void setTest_result_row_1_enabled(boolean test_result_row_1_enabled) {
        this.test_result_row_1_enabled = test_result_row_1_enabled;
    }

    public boolean isTest_result_row_2_enabled() {
        return test_result_row_2_enabled;
    }

    public void setTest_result_row_2_enabled(boolean test_result_row_2_enabled) {
        this.test_result_row_2_enabled = test_result_row_2_enabled;
    }

    public boolean isReference_result_row_1_enabled() {
        return reference_result_row_1_enabled;
    }

    public void setReference_result_row_1_enabled(boolean reference_result_row_1_enabled) {
        this.reference_result_row_1_enabled = reference_result_row_1_enabled;
    }

    public boolean isReference_result_row_2_enabled() {
        return reference_result_row_2_enabled;
    }

    public void setReference_result_row_2_enabled(boolean reference_result_row_2_enabled) {
        this.reference_result_row_2_enabled = reference_result_row_2_enabled;
    }

    public boolean isUncertainty_result_row_1_enabled() {
        return uncertainty_result_row_1_enabled;
    }

    public void setUncertainty_result_row_1_enabled(boolean uncertainty_result_row_1_enabled) {
        this.uncertainty_result_row_1_enabled = uncertainty_result_row_1_enabled;
    }

    public boolean isUncertainty_result_row_2_enabled() {
        return uncertainty_result_row_2_enabled;
    }

    public void setUncertainty_result_row_2_enabled(boolean uncertainty_result_row_2_enabled) {
        this.uncertainty_result_row_2_enabled = uncertainty_result_row_2_enabled;
    }

    public String getAsfound_tag_row_1() {
        return asfound_tag_row_1;
    }

    public void setAsfound_tag_row_1(String asfound_tag_row_1) {
        this.asfound_tag_row_1 = asfound_tag_row_1;
    }

    public String getAsfound_tag_row_2() {
        return asfound_tag_row_2;
    }

    public void setAsfound_tag_row_2(String asfound_tag_row_2) {
        this.asfound_tag_row_2 = asfound_tag_row_2;
    }

    public String getAsleft_tag_row_1() {
        return asleft_tag_row_1;
    }

    public void setAsleft_tag_row_1(String asleft_tag_row_1) {
        this.asleft_tag_row_1 = asleft_tag_row_1;
    }

    public String getAsleft_tag_row_2() {
        return asleft_tag_row_2;
    }

    public void setAsleft_tag_row_2(String asleft_tag_row_2) {
        this.asleft_tag_row_2 = asleft_tag_row_2;
    }

    public boolean isStopCalibrationPressed() {
        return isStopCalibrationPressed;
    }

    public void setStopCalibrationPressed(boolean stopCalibrationPressed) {
        isStopCalibrationPressed = stopCalibrationPressed;
    }

    public CertificateCalibrationStandardResModel getCalistandardvalues1() {
        return calistandardvalues1;
    }

    /**
     * Replaces the slot outright. A reference taken earlier from getCalistandardvalues1 still
     * points at the old instance. A null argument is stored as given, after which the getter
     * returns null.
     */
    public void setCalistandardvalues1(CertificateCalibrationStandardResModel calistandardvalues1) {
        this.calistandardvalues1 = calistandardvalues1;
    }

    public CertificateCalibrationStandardResModel getCalistandardvalues2() {
        return calistandardvalues2;
    }

    public void setCalistandardvalues2(CertificateCalibrationStandardResModel calistandardvalues2) {
        this.calistandardvalues2 = calistandardvalues2;
    }

    public CertificateCalibrationStandardResModel getCalistandardvalues3() {
        return calistandardvalues3;
    }

    public void setCalistandardvalues3(CertificateCalibrationStandardResModel calistandardvalues3) {
        this.calistandardvalues3 = calistandardvalues3;
    }

    public CertificateCalibrationStandardResModel getCalistandardvalues4() {
        return calistandardvalues4;
    }

    public void setCalistandardvalues4(CertificateCalibrationStandardResModel calistandardvalues4) {
        this.calistandardvalues4 = calistandardvalues4;
    }
}
