package y6

interface PayPresenterBase {
    fun loadOrder(orderId: String)

    fun bindDoctor(doctorId: String)
}
