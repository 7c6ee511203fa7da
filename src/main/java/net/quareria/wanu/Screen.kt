package net.quareria.wanu

// The screens WanuApp navigates between; a train is named by its id
sealed class Screen {
    object Home : Screen()
    object Settings : Screen()
    object LabelSettings : Screen()
    data class Detail(val trainId: String) : Screen()
    data class AddEntry(val trainId: String) : Screen()
    data class WagonDetail(val trainId: String, val wagonIndex: Int) : Screen()
}
