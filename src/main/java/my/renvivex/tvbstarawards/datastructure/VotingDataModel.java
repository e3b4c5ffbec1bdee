/*
 * Pairs one StringArrayItemsDataModel with a list of them, exposed through plain getters and
 * setters.
 */
package my.renvivex.tvbstarawards.datastructure;

import java.util.ArrayList;

public class VotingDataModel {

    StringArrayItemsDataModel model;
    ArrayList<StringArrayItemsDataModel> modelList = new ArrayList<>();

    /**
     * The given list replaces the field's initial empty list, so passing null leaves getModelList
     * returning null.
     */
    public VotingDataModel(StringArrayItemsDataModel model , ArrayList<StringArrayItemsDataModel> list) {
        this.model = model;
        this.modelList = list;
    }

    public StringArrayItemsDataModel getModel() {
        return model;
    }

    public void setModel(StringArrayItemsDataModel model) {
        this.model = model;
    }

    public ArrayList<StringArrayItemsDataModel> getModelList() {
        return modelList;
    }

    public void setModelList(ArrayList<StringArrayItemsDataModel> modelList) {
        this.modelList = modelList;
    }
}
