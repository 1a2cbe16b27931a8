package app.doctor;

/**
 * Presenter of the doctor-info screens: loads the doctor and updates the doctor's fields.
 */
public interface BasePresenter {

    void bindDoctor(String name, String adNumber, String docName);

    void updateDoctorField(int status, String name, String id);

    void loadDoctorInfo(String doctorId);

    void release();
}
