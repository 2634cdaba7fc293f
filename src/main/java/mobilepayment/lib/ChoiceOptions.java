/*
 * Turns a flat table of code and name pairs into ChoiceOptions objects; all() builds a fresh array
 * of 51 options in table order on each call.
 */
package mobilepayment.lib;

/**
 * The US states (and the District of Columbia) a user can choose from: code and name.
 */
public class ChoiceOptions
{

    /**
     * Each code sits at an even index and its name at the next index, so the length must stay
     * even.
     */
    private static final String[] STATES = {
        "AL", "Alabama", "AK", "Alaska", "AZ", "Arizona", "AR", "Arkansas", "CA", "California",
        "CO", "Colorado", "CT", "Connecticut", "DE", "Delaware", "DC", "District of Columbia",
        "FL", "Florida", "GA", "Georgia", "HI", "Hawaii", "ID", "Idaho", "IL", "Illinois",
        "IN", "Indiana", "IA", "Iowa", "KS", "Kansas", "KY", "Kentucky", "LA", "Louisiana",
        "ME", "Maine", "MD", "Maryland", "MA", "Massachusetts", "MI", "Michigan", "MN", "Minnesota",
        "MS", "Mississippi", "MO", "Missouri", "MT", "Montana", "NE", "Nebraska", "NV", "Nevada",
        "NH", "New Hampshire", "NJ", "New Jersey", "NM", "New Mexico", "NY", "New York",
        "NC", "North Carolina", "ND", "North Dakota", "OH", "Ohio", "OK", "Oklahoma", "OR", "Oregon",
        "PA", "Pennsylvania", "RI", "Rhode Island", "SC", "South Carolina", "SD", "South Dakota",
        "TN", "Tennessee", "TX", "Texas", "UT", "Utah", "VT", "Vermont", "VA", "Virginia",
        "WA", "Washington", "WV", "West Virginia", "WI", "Wisconsin", "WY", "Wyoming"
    };

    public final String code;
    public final String name;

    /**
     * Private, so all() is the only source of instances.
     */
    private ChoiceOptions(String code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public static ChoiceOptions[] all()
    {
        // Half the table length: 102 strings give 51 options, and option i takes STATES[2i] and
        // STATES[2i + 1].
        ChoiceOptions[] options = new ChoiceOptions[STATES.length / 2];
        for(int i = 0; i < options.length; i++)
            options[i] = new ChoiceOptions(STATES[2 * i], STATES[2 * i + 1]);
        return options;
    }
}
